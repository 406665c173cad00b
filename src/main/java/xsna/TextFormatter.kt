package xsna

import bridges.AppFormatters

/** The app's text formatting (links made clickable), called without an instance. */
object TextFormatter {
    @JvmStatic
    fun format(text: CharSequence?): CharSequence = AppFormatters.TextFormatter().format(text)
}
