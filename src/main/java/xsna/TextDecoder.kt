package xsna

import android.text.Html

/** Texts of the API come with HTML entities (&amp;, &quot;, &#128512;...): these turn them back into plain text. */
object TextDecoder {

    @JvmStatic
    fun decodeLabel(text: String): String = unescape(text)

    @JvmStatic
    fun decodeEmoji(text: String): String = unescape(text)

    private fun unescape(text: String): String =
        if (text.indexOf('&') < 0) text else Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
}
