package app.location

import android.content.Context
import android.util.Patterns
import androidx.appcompat.widget.k_2
import com.mobsandgeeks.saripaar.QuickRule

internal class EmailRule(sequence: Int, private val message: Int) : QuickRule<k_2>(sequence) {

    override fun isValid(view: k_2): Boolean {
        val text = view.text.toString()

        return d.a.a.k_2(Patterns.EMAIL_ADDRESS.pattern()).a(text)
    }

    /**
     * message is a string resource id, resolved only when the error is shown.
     */
    override fun getMessage(context: Context): String {
        return context.getString(message)
    }
}
