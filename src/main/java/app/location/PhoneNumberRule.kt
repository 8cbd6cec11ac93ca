/*
 * Saripaar rule for an edit text. It accepts the text only when it satisfies a validator built
 * from Android's phone pattern and holds exactly ten digits once every non-digit is stripped.
 */
package app.location

import android.content.Context
import android.util.Patterns
import androidx.appcompat.widget.AppCompatEditText
import com.mobsandgeeks.saripaar.QuickRule
import java.util.regex.Pattern

class PhoneNumberRule(ruleId: Int, private val messageId: Int) : QuickRule<AppCompatEditText>(ruleId) {

    override fun isValid(view: AppCompatEditText): Boolean {
        val regexMatcher = commons.validator.routines.RegexValidator(Patterns.PHONE.pattern())
        val phoneNumberString = view.text.toString()
        val phoneNumberStringWithoutCountryCallingCode = extractDigits(phoneNumberString)
        // Both checks must pass. "+1 555 123 4567" yields 11 digits and fails, while
        // "555-123-4567" yields 10 and passes if the pattern also matches.
        return regexMatcher.isValid(phoneNumberString) && phoneNumberStringWithoutCountryCallingCode.length == 10
    }

    override fun getMessage(context: Context): String = context.getString(messageId)

    // Keeps only the digits of the input.
    private fun extractDigits(input: String): String {
        val p = Pattern.compile("\\d+")
        val m = p.matcher(input)
        var digits = ""
        while (m.find()) {
            digits += m.group(0)
        }

        return digits
    }
}
