package com.vk.superapp.core.extensions

import android.view.View

/**
 * Fades of a view that start after a delay and then run an action.
 */
object ViewFadeExtensions {

    /** Shows the view, fading it in over durationMs after delayMs; endAction runs once it is shown. */
    @JvmStatic
    fun fadeIn(view: View, durationMs: Long, delayMs: Long, endAction: Runnable?) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).setDuration(durationMs).setStartDelay(delayMs)
            .withEndAction { endAction?.run() }.start()
    }

    /** Fades the view out over durationMs after delayMs, leaves it gone; endAction runs then. */
    @JvmStatic
    fun fadeOut(view: View, durationMs: Long, delayMs: Long, endAction: Runnable?) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(durationMs).setStartDelay(delayMs)
            .withEndAction {
                view.visibility = View.GONE
                endAction?.run()
            }.start()
    }
}
