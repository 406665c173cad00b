package bridges

import android.text.SpannableString
import android.text.util.Linkify

/**
 * The app's text formatters.
 */
class AppFormatters private constructor() {
    private val formatter = TextFormatter()

    fun textFormatter(): TextFormatter = formatter

    /** Makes the links of a user's text (web addresses, e-mails) clickable. */
    class TextFormatter {
        fun format(text: CharSequence?): CharSequence {
            val spannable = SpannableString(text ?: "")
            Linkify.addLinks(spannable, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
            return spannable
        }
    }

    companion object {
        private val INSTANCE = AppFormatters()

        @JvmStatic
        fun get(): AppFormatters = INSTANCE
    }
}
