/*
 * Checks AppBarLayoutNoEmptyScrollBehavior against a RecyclerView subclass whose scroll range is
 * set by hand, with views sized by direct layout calls instead of a measure pass.
 */
package com.vk.market.orders

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The cart's app bar stays expanded while the list is too short to scroll.
 */
@RunWith(RobolectricTestRunner::class)
class AppBarLayoutNoEmptyScrollBehaviorTest {
    private val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()

    /**
     * Overrides the scroll range so the test picks the content height without an adapter or items.
     */
    private class List(context: Context, var range: Int) : RecyclerView(context) {
        override fun computeVerticalScrollRange(): Int = range
    }

    /**
     * Lays the view out at 100 wide and the given height, so its height reads back at once.
     */
    private fun sized(view: View, height: Int) = view.apply { layout(0, 0, 100, height) }

    @Test
    fun aListShorterThanTheSpaceBelowTheBarNeitherDragsNorScrollsTheBar() {
        val bar = sized(AppBarLayout(activity), 200) as AppBarLayout
        val list = sized(List(activity, 900), 1200) as List
        val behavior = AppBarLayoutNoEmptyScrollBehavior(bar, list)
        val parent = CoordinatorLayout(activity)

        // A bar of 200 and a list of 1200 leave 1000 below the bar. A range of 900 fits in that,
        // so the list is not scrollable and a vertical touch scroll is not started.
        assertFalse(behavior.isScrollable(list))
        assertFalse(behavior.onStartNestedScroll(parent, bar, list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH))

        // 1001 is just over that 1000, so the list now counts as scrollable.
        list.range = 1001
        assertTrue(behavior.isScrollable(list))
    }
}
