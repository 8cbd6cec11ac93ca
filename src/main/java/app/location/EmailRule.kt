/*
 * Checks an edit field's text against the platform email address pattern as a Saripaar quick rule,
 * and reports failures with the string resource passed as message.
 */
package app.location

import android.content.Context
import android.util.Patterns
import androidx.appcompat.widget.AppCompatEditText
import com.mobsandgeeks.saripaar.QuickRule

internal class EmailRule(sequence: Int, private val message: Int) : QuickRule<AppCompatEditText>(sequence) {

    override fun isValid(view: AppCompatEditText): Boolean {
        val text = view.text.toString()

        return commons.validator.routines.RegexValidator(Patterns.EMAIL_ADDRESS.pattern()).isValid(text)
    }

    /**
     * Message holds a string resource id, resolved against the given context each time the message
     * is needed.
     */
    override fun getMessage(context: Context): String {
        return context.getString(message)
    }
}
