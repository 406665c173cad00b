package xsna

import android.view.View

/**
 * A short pulse: the target grows to maxScale on the chosen axes and comes back, in durationMs.
 */
object ViewAnimations {

    /** Fades [view] to [visibility] (View.VISIBLE, INVISIBLE or GONE) over [durationMs], or at once when not [animate]. */
    @JvmStatic
    fun animateVisibility(view: View, visibility: Int, animate: Boolean, durationMs: Long) {
        view.animate().cancel()
        if (!animate || view.visibility == visibility) {
            view.visibility = visibility
            view.alpha = 1f
            return
        }
        if (visibility == View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(durationMs).start()
        } else {
            view.animate().alpha(0f).setDuration(durationMs).withEndAction {
                view.visibility = visibility
                view.alpha = 1f
            }.start()
        }
    }


    /** Shows or hides [view] with a fade (and a scale from 0.8 when [scale]) over [durationMs]; hidden it keeps its space. */
    @JvmStatic
    fun animateVisible(view: View, visible: Boolean, scale: Boolean, durationMs: Long) {
        view.animate().cancel()
        val to = if (scale && !visible) 0.8f else 1f
        if (visible) view.visibility = View.VISIBLE
        val animator = view.animate().alpha(if (visible) 1f else 0f).setDuration(durationMs)
        if (scale) animator.scaleX(to).scaleY(to)
        animator.withEndAction { if (!visible) view.visibility = View.INVISIBLE }.start()
    }

    @JvmStatic
    fun fadeIn(view: View) = animateVisibility(view, View.VISIBLE, true, FADE_MS)

    /** Fades [view] out; it keeps its space unless [makeGone]. */
    @JvmStatic
    fun fadeOut(view: View, makeGone: Boolean = false) =
        animateVisibility(view, if (makeGone) View.GONE else View.INVISIBLE, true, FADE_MS)

    private const val FADE_MS = 200L

    @JvmStatic
    fun pulse(view: View, target: View, scaleX: Boolean, scaleY: Boolean, maxScale: Float, durationMs: Long) {
        view.post {
            val half = durationMs / 2
            val grow = target.animate().setDuration(half)
            if (scaleX) grow.scaleX(maxScale)
            if (scaleY) grow.scaleY(maxScale)
            grow.withEndAction {
                val shrink = target.animate().setDuration(half)
                if (scaleX) shrink.scaleX(1f)
                if (scaleY) shrink.scaleY(1f)
                shrink.start()
            }.start()
        }
    }
}
