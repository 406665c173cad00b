/*
 * CoordinatorLayout behavior that moves a child view in step with a NonBouncedAppBarLayout as the
 * app bar scrolls. The app bar's first three children are read as logo, toolbar and tabs. In
 * Toolbar mode the child follows the toolbar once it passes the top edge. In Tabs mode the child
 * is resized and moved to cover the tabs plus the visible strip above them. After each move the
 * top margin is set to the new top, so later layouts keep the position.
 */
package com.vk.discover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.NonBouncedAppBarLayout

open class DiscoverCategoriesBehavior(
    private val mode: Mode,
    context: Context,
    attrs: AttributeSet
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        return dependency is NonBouncedAppBarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // layoutDependsOn admits only NonBouncedAppBarLayout, so this cast relies on that type
        // being a ViewGroup with children ordered logo, toolbar, tabs.
        dependency as ViewGroup
        val logoView = dependency.getChildAt(0)
        val toolbarView = dependency.getChildAt(1)
        val tabsView = dependency.getChildAt(2)

        val toolbarTop = dependency.top + logoView.bottom
        val tabsTop = dependency.top + tabsView.top
        val tabsHeight = tabsView.height
        // Clamped at zero: with the app bar top at -40 and the logo bottom at 100 this is 60; with
        // the app bar top at -150 the sum of -50 becomes 0.
        val toolbarColTop = Math.max(0, toolbarTop)

        when (mode) {
            Mode.Toolbar -> {
                // Follows the toolbar only once it has scrolled above the top edge
                val toolbarViewTop = dependency.top + toolbarView.top
                // Toolbar top 30 leaves the child at 0; toolbar top -20 moves the child to -20.
                val newTop = if (toolbarViewTop > 0) 0 else toolbarViewTop
                val dy = newTop - child.top
                ViewCompat.offsetTopAndBottom(child, dy)
                (child.layoutParams as ViewGroup.MarginLayoutParams).topMargin = child.top
            }
            Mode.Tabs -> {
                // This is an offset, not a position: after offsetTopAndBottom the child's top
                // equals tabsTop minus toolbarColTop.
                val newTop = tabsTop - child.top - toolbarColTop
                // Height covers the tabs plus the visible strip above them, e.g. tabs 48 and strip
                // 60 give 108.
                val newViewHeight = tabsHeight + toolbarColTop

                child.layoutParams.height = newViewHeight
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(child.layoutParams.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(newViewHeight, View.MeasureSpec.EXACTLY)
                )
                child.layout(
                    child.left,
                    child.top,
                    child.right,
                    child.top + tabsHeight + toolbarColTop
                )

                ViewCompat.offsetTopAndBottom(child, newTop)
                (child.layoutParams as ViewGroup.MarginLayoutParams).topMargin = child.top
            }
        }

        return false
    }

    enum class Mode {

        Toolbar,
        Tabs
    }
}
