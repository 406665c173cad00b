package com.vk.core.ui

import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet behaviour of the app's sheets. The sheet's owner tells it [scrollState]: while
 * the list in the sheet is scrolled away from its top ([SCROLL_STATE_SCROLLED]), a drag goes to the
 * list and does not move the sheet.
 */
class VkBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    var scrollState: Int = SCROLL_STATE_TOP

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (scrollState == SCROLL_STATE_SCROLLED && state == STATE_EXPANDED) {
            return false
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }

    /** Told of the sheet's moves and of its state changes. */
    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    companion object {
        const val SCROLL_STATE_TOP = 1
        const val SCROLL_STATE_SCROLLED = 2
    }
}
