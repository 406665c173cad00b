package xsna

/**
 * A screen that tells the color to draw behind it.
 */
interface BackgroundColorProvider {
    fun getBackgroundColor(): Int
}
