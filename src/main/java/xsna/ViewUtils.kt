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

    /** Shows [view], or hides it so that it takes no layout space. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener?) {
        view.setOnClickListener(listener)
    }

    @JvmStatic
    fun setOnClick(view: View, action: View.OnClickListener) {
        view.setOnClickListener(action)
    }
}
