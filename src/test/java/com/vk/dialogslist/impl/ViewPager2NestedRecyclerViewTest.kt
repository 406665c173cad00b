/*
 * Robolectric tests of ViewPager2NestedRecyclerView. When it disallows intercept, it suppresses
 * layout on the RecyclerView inside an enclosing ViewPager2, and an up or cancel event lifts that
 * suppression. Outside a pager, the call changes no list.
 */
package com.vk.dialogslist.impl

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewPager2NestedRecyclerViewTest {

    /**
     * Every event is at (10, 10); only the action matters here.
     */
    private fun event(action: Int) = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0)

    @Test
    fun thePagersListIsFrozenWhileTheNestedListHoldsTheGestureAndFreedAfterIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = ViewPager2(activity)
        // ViewPager2 keeps its pages in an inner RecyclerView child, found here as its one child
        // of that type.
        val pagerList = (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>().single()
        val page = FrameLayout(activity)
        val nested = ViewPager2NestedRecyclerView(activity, Robolectric.buildAttributeSet().build())
        page.addView(nested)
        // The page goes straight into the pager's list so that the nested list's ancestors reach
        // it.
        pagerList.addView(page)
        activity.setContentView(pager)

        nested.updateDisallowIntercept(true)
        // Suppressing layout keeps the pager's list still while the nested list holds the gesture.
        assertTrue(pagerList.isLayoutSuppressed)

        // The gesture ends with ACTION_UP, so the suppression is lifted.
        nested.onTouchEvent(event(MotionEvent.ACTION_UP))
        assertFalse(pagerList.isLayoutSuppressed)

        nested.updateDisallowIntercept(true)
        // ACTION_CANCEL ends the gesture the same way.
        nested.onTouchEvent(event(MotionEvent.ACTION_CANCEL))
        assertFalse(pagerList.isLayoutSuppressed)
    }

    @Test
    fun outsideOfAPagerNothingIsFrozen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val outer = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val nested = ViewPager2NestedRecyclerView(activity, Robolectric.buildAttributeSet().build())
        outer.addView(nested)
        activity.setContentView(outer)

        nested.updateDisallowIntercept(true)
        // The plain RecyclerView parent is not inside a ViewPager2, so it is left alone, and so is
        // the nested list itself.
        assertFalse(outer.isLayoutSuppressed)
        assertFalse(nested.isLayoutSuppressed)
    }
}
