package xsna

/**
 * The space to leave around the item at a position: [getSpacing] pixels above it, or, for
 * [SpacingItemDecoration], [getSpaceSize] pixels on the sides [getSpaceSides] names (a set of the
 * flags below).
 */
interface SpacingProvider {
    fun getSpacing(position: Int): Int = 0

    fun getSpaceSides(position: Int): Int = TOP

    fun getSpaceSize(position: Int): Int = getSpacing(position)

    companion object {
        const val LEFT = 1
        const val RIGHT = 2
        const val TOP = 4
        const val BOTTOM = 8
    }
}
