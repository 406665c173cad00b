package com.syvitix.android.ui.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

/**
 * The pull-to-refresh layout that can also be pulled from the bottom edge (for lists that grow
 * from the bottom): reversed, the layout is turned upside down and its content turned back, so
 * the gesture and the spinner come from the bottom while the content reads as before.
 */
open class SwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.support.v4.widget.SwipeRefreshLayout(context, attrs) {

    var isReversed = false
        private set

    fun setReversed(reverse: Boolean) {
        isReversed = reverse
        scaleY = if (reverse) -1f else 1f
        for (i in 0 until childCount) {
            getChildAt(i).scaleY = scaleY
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.scaleY = scaleY
    }

    /** Reversed, the pull starts once the content can't scroll further down. */
    override fun canChildScrollUp(): Boolean {
        if (!isReversed) return super.canChildScrollUp()
        // the spinner is the layout's only image child
        return (0 until childCount).map { getChildAt(it) }.any { it !is ImageView && it.canScrollVertically(1) }
    }

    // The content's own scrolling is not turned: its scroll past the end is the pull.
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, if (isReversed) -dyUnconsumed else dyUnconsumed)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (!isReversed) {
            super.onNestedPreScroll(target, dx, dy, consumed)
            return
        }
        super.onNestedPreScroll(target, dx, -dy, consumed)
        consumed[1] = -consumed[1]
    }
}
