package xsna

import android.view.View

/**
 * A short pulse: the target grows to maxScale on the chosen axes and comes back, in durationMs.
 */
object ViewAnimations {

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
