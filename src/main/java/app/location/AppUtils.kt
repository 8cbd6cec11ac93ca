/*
 * Stateless helpers that launch the dialer or a maps view through implicit intents, format a
 * US-dollar amount, and join nullable strings with a separator. Both intent helpers log and
 * swallow any exception from startActivity, so nothing reaches the caller.
 */
package app.location

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.taltelin.orderahead.owen.R
import java.text.NumberFormat
import java.util.Locale
import timber.log.Timber

object AppUtils {

    /**
     * Opens the dialer with the number filled in through a tel: URI. ACTION_DIAL leaves placing
     * the call to the user.
     */
    fun dialPhone(context: Context, phoneNumber: String) {
        try {
            val intent =
                    Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:$phoneNumber")
                    )
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.tag("Call Intent").e(e.message)
        }
    }

    fun joinWithCommas(list: List<String?>?): String {
        // A null or empty list returns the empty string.
        var str = ""
        if (list != null) {
            val sb = StringBuilder()
            for (i in list.indices) {
                sb.append(list[i])
                // Together the two branches put a comma after every item but the last. For [a, b,
                // c], i=0 takes the first branch, i=1 the inner one and i=2 neither, which gives
                // "a,b,c".
                if (i != list.size - 2 && i != list.size - 1) {
                    sb.append(",")
                } else {
                    if (i == list.size - 2) {
                        sb.append(",")
                    }
                }
                str = sb.toString()
            }
        }
        return str
    }

    fun openMap(context: Context, latitude: Double, longitude: Double) {
        try {
            // The map URL comes from a string resource, with latitude and then longitude filled
            // into its format arguments.
            val intent =
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(context.getString(R.string.google_map_direction_url, latitude, longitude))
                    )
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.tag("Map Intent").e(e.message)
        }
    }

    fun formatCurrency(value: Double): String {
        // Always uses US dollars, whatever the device locale, so 3.5 becomes "$3.50".
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        return format.format(value)
    }

    fun joinWithCommaSpaces(list: List<String?>?): String {
        var str = ""
        if (list != null) {
            val sb = StringBuilder()
            for (i in list.indices) {
                sb.append(list[i])
                // Uses the same separator rule as joinWithCommas, but with a space after each
                // comma, so [a, b] gives "a, b".
                if (i != list.size - 2 && i != list.size - 1) {
                    sb.append(", ")
                } else {
                    if (i == list.size - 2) {
                        sb.append(", ")
                    }
                }
                str = sb.toString()
            }
        }
        return str
    }
}
