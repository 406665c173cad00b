/*
 * Provides a FrameLayout whose touch handling can be switched off. When touch is disabled it takes
 * every event away from its children and then declines to handle the events itself, so nothing
 * inside receives input.
 */
package com.vk.common.view.disableable

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

open class DisableableFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), TouchDisableable {

    /**
     * Starts out true; toggled only through `setTouchEnabled`.
     */
    private var touchEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (touchEnabled) {
            return super.onInterceptTouchEvent(event)
        }

        // Claiming the event here keeps the children from seeing it while touch is disabled.
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (touchEnabled) {
            super.onTouchEvent(event)
        } else {
            // Returning false means this view does not consume the gesture, so the parent can
            // still handle it.
            false
        }
    }

    open fun isTouchEnabled(): Boolean {
        return touchEnabled
    }

    override fun setTouchEnabled(touchEnabled: Boolean) {
        this.touchEnabled = touchEnabled
    }
}
