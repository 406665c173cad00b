package shared

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object TextSpans {
    private val DESTRUCTIVE = Color.rgb(0xE6, 0x46, 0x46)

    /**
     * The text in the colour of destructive actions, e.g. a "remove" button.
     */
    @JvmStatic
    fun highlight(text: String): CharSequence = SpannableString(text).apply {
        setSpan(ForegroundColorSpan(DESTRUCTIVE), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
