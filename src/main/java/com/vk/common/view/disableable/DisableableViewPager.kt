/*
 * Provides a ViewPager whose swiping can be switched off. Unlike the disableable layouts, it does
 * not intercept while disabled, so page content still gets touches and only paging by drag is
 * blocked.
 */
package com.vk.common.view.disableable

import android.content.Context
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class DisableableViewPager @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null)
    : ViewPager(context, attrs), TouchDisableable {

    private var touchEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When disabled this returns false without asking the pager, so the pager never takes a
        // drag from its children.
        return touchEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When disabled the pager does not process the touch, so no page drag starts.
        return touchEnabled && super.onTouchEvent(ev)
    }

    override fun setTouchEnabled(touchEnabled: Boolean) {
        this.touchEnabled = touchEnabled
    }
}
