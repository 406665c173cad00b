package xsna

object IntBounds {
    /** The value, but at most [max]. */
    @JvmStatic
    fun clamp(value: Int, max: Int): Int = if (value > max) max else value
}
