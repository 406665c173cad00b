package shared

import android.view.View.MeasureSpec

/**
 * Measure-spec helpers for custom views.
 */
object MeasureSpecs {

    /**
     * The size a view may take inside its padding under the spec: the spec's size when exact, at most
     * [maxSize] when bounded, [maxSize] when unspecified; never below [minSize] before the padding is taken.
     */
    @JvmStatic
    fun resolveAvailableSize(measureSpec: Int, minSize: Int, maxSize: Int, padding: Int): Int {
        val size = MeasureSpec.getSize(measureSpec)
        val resolved = when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> minOf(size, maxSize)
            else -> maxSize
        }
        return maxOf(resolved, minSize) - padding
    }

    /** An EXACTLY spec of [size]. */
    @JvmStatic
    fun exactly(size: Int): Int = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

    /** An UNSPECIFIED spec. */
    @JvmStatic
    fun unspecified(): Int = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

    /**
     * The size a view takes under the spec: the spec's size when exact or at most (it takes all the
     * room it is given), [desired] when unspecified; never above [maxSize], less the [padding].
     */
    @JvmStatic
    fun resolveSize(measureSpec: Int, desired: Int, maxSize: Int, padding: Int): Int {
        val size = MeasureSpec.getSize(measureSpec)
        val resolved = when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> size
            else -> desired
        }
        return minOf(resolved, maxSize) - padding
    }

    /** An AT_MOST spec of [size]. */
    @JvmStatic
    fun atMost(size: Int): Int = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
}
