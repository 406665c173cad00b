package xsna

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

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

    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /** The activity that [context] belongs to. */
    @JvmStatic
    fun getActivityHost(context: android.content.Context): android.app.Activity =
        com.vk.core.util.ContextUtils.toActivity(context) ?: throw IllegalArgumentException("no activity for " + context)

    /** Where [view] lies on the screen. */
    @JvmStatic
    fun getBoundsOnScreen(view: View): android.graphics.RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return android.graphics.RectF(location[0].toFloat(), location[1].toFloat(),
            (location[0] + view.width).toFloat(), (location[1] + view.height).toFloat())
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

    /** Gives [view] a fixed [width] and [height] in pixels. */
    @JvmStatic
    fun setSize(view: View, width: Int, height: Int) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    /** Sets the margins of [view], whose layout params must be margin ones. */
    @JvmStatic
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(left, top, right, bottom)
        view.requestLayout()
    }

    /** Places [view] by [gravity] within its frame or linear layout, as its layout params allow. */
    @JvmStatic
    fun setLayoutGravity(view: View, gravity: Int) {
        when (val params = view.layoutParams) {
            is FrameLayout.LayoutParams -> params.gravity = gravity
            is LinearLayout.LayoutParams -> params.gravity = gravity
            else -> return
        }
        view.requestLayout()
    }
}
