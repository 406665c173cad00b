package xsna

import bridges.AppFormatters

/** The app's text formatting (links made clickable), called without an instance. */
object TextFormatter {

    @JvmStatic
    fun getInstance(): TextFormatter = this
    @JvmStatic
    fun format(text: CharSequence?): CharSequence = AppFormatters.TextFormatter().format(text)

    /** [format] as the feed calls it with its flags; the links made are the app's one set. */
    @JvmStatic
    fun format(text: CharSequence?, flags: Int): CharSequence = format(text)

    private val MENTION = Regex("""\[((?:id|club|public|event)\d+)\|([^\]]+)]""")

    /**
     * Shows the API's mentions ("[id1|Anna]", "[club5|Cats]") as their names, keeping the spans
     * that [format] put on the rest of the text.
     */
    @JvmStatic
    fun process(text: CharSequence, highlight: Boolean): CharSequence {
        val out = android.text.SpannableStringBuilder(text)
        for (m in MENTION.findAll(text).toList().asReversed()) {
            out.replace(m.range.first, m.range.last + 1, m.groupValues[2])
        }
        return out
    }
}
