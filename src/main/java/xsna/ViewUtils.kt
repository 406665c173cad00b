package xsna

import android.view.View

/**
 * Helpers for views.
 */
object ViewUtils {

    /**
     * Runs [action] now when [view] is attached to a window, else once it gets attached.
     */
    @JvmStatic
    fun runOnView(view: View, action: () -> Unit) {
        if (view.isAttachedToWindow) {
            action()
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                action()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}
