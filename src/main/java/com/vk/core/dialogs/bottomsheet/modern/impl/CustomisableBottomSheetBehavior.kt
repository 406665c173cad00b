package com.vk.core.dialogs.bottomsheet.modern.impl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet whose content decides which of its views scrolls with the sheet: the sheet
 * drags along with the nested scrolling of the view [findScrollingChild] finds, and of no other.
 */
open class CustomisableBottomSheetBehavior<V : View>(context: Context) : BottomSheetBehavior<V>(context, null) {

    private var scrollingChild: View? = null

    /** The first view under [child], depth first, that [isScrollingChild] accepts. */
    open fun findScrollingChild(child: View?): View? {
        if (child == null) {
            return null
        }
        if (isScrollingChild(child)) {
            return child
        }
        if (child is ViewGroup) {
            for (i in 0 until child.childCount) {
                findScrollingChild(child.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** Whether [view] scrolls with the sheet: by default, a view that scrolls nested. */
    open fun isScrollingChild(view: View?): Boolean = view != null && ViewCompat.isNestedScrollingEnabled(view)

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val handled = super.onLayoutChild(parent, child, layoutDirection)
        scrollingChild = findScrollingChild(child)
        return handled
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean =
        target === scrollingChild && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
}
