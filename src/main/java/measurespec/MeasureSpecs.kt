package measurespec

import android.view.View

/** The size a view takes under [spec] when it wants [desired], kept between [min] and [max]. */
fun resolveSize(spec: Int, min: Int, max: Int, desired: Int): Int {
    val wanted = desired.coerceIn(min, maxOf(min, max))
    val size = View.MeasureSpec.getSize(spec)
    return when (View.MeasureSpec.getMode(spec)) {
        View.MeasureSpec.EXACTLY -> size
        View.MeasureSpec.AT_MOST -> minOf(wanted, size)
        else -> wanted
    }
}
