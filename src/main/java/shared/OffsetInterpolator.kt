package shared

/**
 * Fades with an app bar's collapse: 1 until the offset (0 expanded, 1 collapsed) passes [start],
 * then down to 0 at full collapse.
 */
class OffsetInterpolator(private val start: Float) {
    fun getInterpolation(offset: Float): Float =
        if (start >= 1f) 1f else (1f - (offset - start) / (1f - start)).coerceIn(0f, 1f)
}
