package xsna

/** The space in pixels to leave above the item at a position. */
interface SpacingProvider {
    fun getSpacing(position: Int): Int
}
