package shared

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes

/** The dimension [res] in whole pixels, as a view's size or offset takes it. */
fun Context.getDimenPx(@DimenRes res: Int): Int = resources.getDimensionPixelSize(res)

/**
 * Fades the view out and then takes it out of the layout (GONE); a view already gone stays so.
 */
fun View.hideWithAnimation(durationMs: Long = HIDE_DURATION_MS) {
    animate().cancel()
    if (visibility != View.VISIBLE) {
        visibility = View.GONE
        return
    }
    animate().alpha(0f).setDuration(durationMs).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }.start()
}

private const val HIDE_DURATION_MS = 200L
