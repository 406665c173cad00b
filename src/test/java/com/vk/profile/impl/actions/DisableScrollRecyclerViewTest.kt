/*
 * Checks that DisableScrollRecyclerView reports a horizontal scroll range of zero while scrolling
 * is turned off, and a positive range again once it is turned back on. Ten items of 100 pixels
 * each, about 1000 pixels in all, sit in a 300-pixel-wide viewport, so the content is wider than
 * the view and the range is positive before the switch.
 */
package com.vk.profile.impl.actions

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisableScrollRecyclerViewTest {

    @Test
    fun headerButtonsReportNoHorizontalScrollWhileScrollingIsDisabled() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val list = DisableScrollRecyclerView(activity, null)
        // A horizontal linear layout, so the horizontal range is the one that reflects the content
        // width.
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(100, 50) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 10
        }
        activity.setContentView(list, ViewGroup.LayoutParams(300, 50))
        // Measure and layout are run by hand at 300 by 50, so the children exist before the range
        // is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 50)

        assertTrue(list.computeHorizontalScrollRange() > 0)
        list.setScrollEnabled(false)
        // The range drops to zero as soon as scrolling is switched off, with no new layout pass in
        // between.
        assertEquals(0, list.computeHorizontalScrollRange())
        list.setScrollEnabled(true)
        // Switching scrolling back on restores a positive range.
        assertTrue(list.computeHorizontalScrollRange() > 0)
    }
}
