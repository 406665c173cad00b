/*
 * Sets a view's alpha and visibility, either at once or by a 200 ms fade that can start after a
 * delay. A ViewVisibilityParams object holds the target state.
 */
package com.vk.cameraui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Brings views to a visibility and alpha, at once or faded, after an optional delay. */
class ViewAnimator {

    /** The state to bring a view to. */
    class ViewVisibilityParams {
        internal var targetAlpha = 1f
        internal var targetVisibility = View.VISIBLE

        fun setAlpha(alpha: Float) {
            targetAlpha = alpha
        }

        fun setVisibility(visibility: Int) {
            targetVisibility = visibility
        }
    }

    /**
     * Cancelling first stops an earlier fade on the view from running against this one. Without
     * animation, both targets apply at once.
     */
    @JvmOverloads
    fun animate(view: View, params: ViewVisibilityParams, animated: Boolean, delay: Long = 0L) {
        view.animate().cancel()
        if (!animated) {
            view.alpha = params.targetAlpha
            view.visibility = params.targetVisibility
            return
        }
        // A view being shown is made visible before it fades in, so the fade can be seen. A view
        // being hidden keeps its visibility until the fade ends.
        if (params.targetVisibility == View.VISIBLE) view.visibility = View.VISIBLE
        view.animate().alpha(params.targetAlpha).setStartDelay(delay).setDuration(DURATION).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The view's animator keeps its listener across later animate() calls, so it is
                // cleared here; otherwise a later fade would apply this visibility.
                view.animate().setListener(null)
                view.visibility = params.targetVisibility
            }
        }).start()
    }

    private companion object {
        const val DURATION = 200L
    }
}
