package com.vk.core.extensions

import android.view.View

/**
 * Short fades of a view in and out.
 */
object ViewAnimations {
    private const val DURATION_MS = 200L

    /** Shows the view, fading it in from where it is. */
    @JvmStatic
    fun fadeIn(view: View) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).setDuration(DURATION_MS).start()
    }

    /** Fades the view out; it keeps its space. */
    @JvmStatic
    fun fadeOut(view: View) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            return
        }
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction { view.visibility = View.INVISIBLE }.start()
    }

    /** Shows the view, fading it in over duration ms; onEndAction runs once it is shown. */
    fun fadeIn(view: View, duration: Long = DURATION_MS, onEndAction: (() -> Unit)?) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).setDuration(duration).withEndAction { onEndAction?.invoke() }.start()
    }

    /** Fades the view out over duration ms; with goneOnEnd it gives up its space, else keeps it. */
    fun fadeOut(view: View, duration: Long, goneOnEnd: Boolean = false) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            return
        }
        view.animate().alpha(0f).setDuration(duration)
            .withEndAction { view.visibility = if (goneOnEnd) View.GONE else View.INVISIBLE }.start()
    }
}
