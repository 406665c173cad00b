package xsna

/** The text an empty list shows. */
fun interface EmptyTextProvider {
    fun getText(): CharSequence
}
