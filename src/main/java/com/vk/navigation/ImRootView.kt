package com.vk.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.vk.core.view.FitSystemWindowsFrameLayout

/**
 * The messenger's root view: it holds the screens and the bottom bar, and takes every touch for
 * itself while touches are disabled, as during a screen change's animation.
 */
class ImRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FitSystemWindowsFrameLayout(context, attrs, defStyleAttr) {

    private var touchesEnabled = true

    fun setTouchesEnabled(enabled: Boolean) {
        touchesEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        !touchesEnabled || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean =
        !touchesEnabled || super.onTouchEvent(event)
}
