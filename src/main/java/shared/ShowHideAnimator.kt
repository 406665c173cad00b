/*
 * At most one animator runs at a time. A non-null animator field means the view is pulsing, and
 * cancel is the only place that clears it.
 */
package shared

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View

/**
 * Pulses a view (it grows a little and comes back, over and over) while toggled on; toggled off, the
 * view returns to its size.
 */
class ShowHideAnimator(private val view: View, private val interpolator: TimeInterpolator) {
    private var animator: ObjectAnimator? = null

    fun toggle(show: Boolean) {
        // Returns early when the state is already the one asked for, so a second toggle(true) does
        // not restart the pulse.
        if (show == (animator != null)) return
        if (show) {
            animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, PULSE_SCALE),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, PULSE_SCALE)
            ).apply {
                duration = PULSE_DURATION_MS
                // Together with INFINITE repeats, each cycle scales the view from 1 up to 1.05
                // over 600 ms and back down over another 600 ms.
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = this@ShowHideAnimator.interpolator
                start()
            }
        } else {
            cancel()
        }
    }

    /**
     * Cancelling leaves the view at the scale it had at that moment, for example 1.03, so both
     * scales are set back to 1.
     */
    fun cancel() {
        animator?.cancel()
        animator = null
        view.scaleX = 1f
        view.scaleY = 1f
    }

    private companion object {
        const val PULSE_SCALE = 1.05f
        const val PULSE_DURATION_MS = 600L
    }
}
