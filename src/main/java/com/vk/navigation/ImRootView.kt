package com.vk.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.vk.core.view.FitSystemWindowsFrameLayout

/**
 * The messenger's root view: it holds the screens and the bottom bar, and takes every touch for
 * itself while touches are disabled, as during a screen change's animation. Its [swipeController]
 * moves the content aside for the camera or the way back to the main app.
 */
class ImRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FitSystemWindowsFrameLayout(context, attrs, defStyleAttr) {

    private var touchesEnabled = true

    val swipeController = ImSwipeVc(this)

    fun setLeftColor(color: Int) = swipeController.setLeftColor(color)

    fun setRightColor(color: Int) = swipeController.setRightColor(color)

    fun setTouchesEnabled(enabled: Boolean) {
        touchesEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        !touchesEnabled || swipeController.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean =
        !touchesEnabled || swipeController.onTouchEvent(event) || super.onTouchEvent(event)
}
