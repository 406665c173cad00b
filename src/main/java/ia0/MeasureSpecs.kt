package ia0

import android.view.View.MeasureSpec

object MeasureSpecs {
    private const val MAX_SPEC_SIZE = (1 shl 30) - 1

    /**
     * The room for a view's content under [spec]: the spec's size (at most [max], any size when
     * it is unspecified) less [padding], and not below the view's [minimum] less its padding.
     */
    @JvmStatic
    fun resolveSize(spec: Int, minimum: Int, max: Int, padding: Int): Int {
        val size = if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) max else MeasureSpec.getSize(spec)
        return (minOf(size, max, MAX_SPEC_SIZE) - padding).coerceAtLeast(maxOf(minimum - padding, 0))
    }

    object Values {
        @JvmStatic
        fun toExactSpec(size: Int): Int = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    }
}
