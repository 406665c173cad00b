/*
 * Lays out a community content skeleton in a plain Robolectric activity at 300 by 600 pixels. It
 * then checks that the recycler shows three placeholder cells in one row of a three-column grid,
 * each about as tall as it is wide.
 */
package com.vk.profile.community.impl.ui.view.skeleton

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommunityContentSkeletonViewTest {

    @Test
    fun loadingCommunityContentShowsARowOfThreeSquarePlaceholders() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val skeleton = CommunityContentSkeletonView(activity, null)
        activity.setContentView(skeleton)
        // Measure and layout run twice with the same exact 300 by 600 specs, and the checks read
        // the result of the second pass.
        repeat(2) {
            skeleton.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            skeleton.layout(0, 0, 300, 600)
        }

        val recycler = skeleton.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(3, recycler.adapter!!.itemCount)
        assertEquals(3, (recycler.layoutManager as GridLayoutManager).spanCount)
        // The message carries the recycler's size, so a failure shows whether the list was laid
        // out at all.
        assertEquals("${recycler.width}x${recycler.height}", 3, recycler.childCount)
        val cells = (0 until 3).map { recycler.getChildAt(it) }
        // one row, left to right, each a square a column wide
        assertTrue(cells[0].left < cells[1].left && cells[1].left < cells[2].left)
        assertEquals(setOf(cells[0].top), cells.map { it.top }.toSet())
        // Each cell's width and height may differ by up to 3 pixels.
        cells.forEach { assertEquals(it.width.toFloat(), it.height.toFloat(), 3f) }
    }
}
