package xsna

import android.view.View.MeasureSpec

/**
 * Measure specs of children and the space a view has for its content.
 */
class MeasureSpecUtils private constructor() {
    companion object {
        fun exactly(size: Int): Int = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

        fun atMost(size: Int): Int = MeasureSpec.makeMeasureSpec(maxOf(size, 0), MeasureSpec.AT_MOST)

        /**
         * The space left for content under a measure spec once padding is taken off: an exact
         * spec's size, an at-most spec's size capped by max, or max when the parent sets no limit;
         * never less than the preferred size (less padding) where the spec allows it, nor below 0.
         */
        @JvmStatic
        fun getAvailableSize(measureSpec: Int, preferred: Int, max: Int, padding: Int): Int {
            val size = MeasureSpec.getSize(measureSpec)
            val available = when (MeasureSpec.getMode(measureSpec)) {
                MeasureSpec.EXACTLY -> size - padding
                MeasureSpec.AT_MOST -> maxOf(minOf(size, max), preferred) - padding
                else -> if (max == Int.MAX_VALUE) max else maxOf(max, preferred) - padding
            }
            return maxOf(available, 0)
        }
    }
}
