/*
 * Provides a LinearLayout whose touch handling can be switched off. When touch is disabled it
 * intercepts all events so its children get none, and it reports them as unhandled.
 */
package com.vk.common.view.disableable

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

open class DisableableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), TouchDisableable {

    private var touchEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (touchEnabled) {
            return super.onInterceptTouchEvent(event)
        }
        // Intercepting while disabled blocks the gesture from reaching any child.
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (touchEnabled) {
            super.onTouchEvent(event)
        } else {
            // Not consuming the event lets it go back up to the parent.
            false
        }
    }

    override fun setTouchEnabled(touchEnabled: Boolean) {
        this.touchEnabled = touchEnabled
    }
}
