/*
 * A RecyclerView inside a pager that claims gestures from its ancestors once it starts
 * intercepting them. Each intercept decision goes to the parent and is mirrored as layout
 * suppression on the lazily resolved pagerRV, which may be null.
 */
package com.vk.dialogslist.impl

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import xsna.ViewUtils

class ViewPager2NestedRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    /**
     * The Lazy itself is kept so pagerRV can delegate to it and resolve on first use.
     */
    private val pagerRecyclerViewHolder = lazy(PagerRecyclerInitializer(this))

    private val pagerRV by pagerRecyclerViewHolder

    // Keeps the enclosing pager from taking over the gesture while this list handles it.
    fun updateDisallowIntercept(disallowIntercept: Boolean) {
        parent.requestDisallowInterceptTouchEvent(disallowIntercept)
        pagerRV?.let {
            ViewUtils.runOnView(it) {
                pagerRV?.suppressLayout(disallowIntercept)
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(e)
        // True means this list has taken the gesture, for example a scroll past touch slop. The
        // parent is then blocked until UP or CANCEL resets it.
        updateDisallowIntercept(intercepted)
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event?.action) {
            MotionEvent.ACTION_UP -> updateDisallowIntercept(false)
            MotionEvent.ACTION_CANCEL -> updateDisallowIntercept(false)
        }
        return super.onTouchEvent(event)
    }
}
