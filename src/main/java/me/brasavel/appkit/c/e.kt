package me.brasavel.appkit.c

import android.view.View

/** Shows and hides views with a short fade. */
object e {

    private const val FADE_MS = 200L

    /** Fades [view] in (VISIBLE) or out (leaving it INVISIBLE or GONE, as [visibility] says). */
    @JvmStatic
    fun a(view: View, visibility: Int) {
        view.animate().cancel()
        if (visibility == View.VISIBLE) {
            if (view.visibility != View.VISIBLE) {
                view.alpha = 0f
                view.visibility = View.VISIBLE
            }
            view.animate().alpha(1f).setDuration(FADE_MS).start()
        } else if (view.visibility == View.VISIBLE) {
            view.animate().alpha(0f).setDuration(FADE_MS).withEndAction {
                view.visibility = visibility
                view.alpha = 1f
            }.start()
        } else {
            view.visibility = visibility
        }
    }
}
