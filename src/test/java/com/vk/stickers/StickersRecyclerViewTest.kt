/*
 * Checks StickersRecyclerView over a grid of groups, each with a header. It lays out a four-column
 * GridLayoutManager whose headers span a whole row. As scrolling reaches each group, it reports
 * the group to the keyboard listener and its header type to the analytics, and it reports the end
 * of the list. Vertical scrolling stops while its layout is blocked. setUp attaches the list to a
 * 400 by 300 px frame and lays it out by hand so that scrollBy moves real rows.
 */
package com.vk.stickers

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StickersRecyclerViewTest {

    /** Groups of one header and 8 stickers: group g starts at 9 * g. */
    private class GroupsAdapter(private val groups: Int) : StickersKeyboardAdapter<RecyclerView.ViewHolder>(),
        StickersRecyclerView.HeaderInfoProvider {
        /**
         * Group ids start at 100, so the listener gets 100 for the first group and 103 for the
         * fourth.
         */
        override fun getGroupAt(position: Int) = 100 + position / 9
        override fun isHeaderPosition(position: Int) = position % 9 == 0
        /**
         * Header types alternate 0, 1, 0, 1 from group to group.
         */
        override fun getHeaderTypeAt(position: Int) = position / 9 % 2
        override fun getItemCount() = groups * 9
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = position.toString()
        }
    }

    private lateinit var list: StickersRecyclerView
    private val pages = mutableListOf<Int>()
    private val headerTypes = mutableListOf<Int>()
    /**
     * Counted, and checked only for being above 0.
     */
    private var lastReached = 0

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        list = StickersRecyclerView(activity)
        list.adapter = GroupsAdapter(4)
        list.setKeyboardListener(object : StickersView.KeyboardListener {
            override fun onPageChanged(group: Int) {
                pages += group
            }
        })
        list.setAnalytics(object : HeaderAnalytics {
            override fun setHeaderType(type: Int) {
                headerTypes += type
            }

            override fun onLastPageReached() {
                lastReached++
            }
        })
        activity.setContentView(FrameLayout(activity).apply { addView(list, 400, 300) })
        layout()
    }

    private fun layout() {
        // Both specs are EXACTLY, so the list gets the 400 by 300 px size of its frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 300)
    }

    @Test
    fun headersTakeAWholeRowOfTheFourColumns() {
        val grid = list.layoutManager as GridLayoutManager
        assertEquals(4, grid.spanCount)
        assertEquals(4, grid.spanSizeLookup.getSpanSize(0))
        assertEquals(1, grid.spanSizeLookup.getSpanSize(1))
        assertEquals(4, grid.spanSizeLookup.getSpanSize(9))
    }

    @Test
    fun reportsEachGroupOnceAsTheListScrollsAndTheEnd() {
        // Two small scrolls inside the first group report it once.
        list.scrollBy(0, 10)
        list.scrollBy(0, 10)
        assertEquals(listOf(100), pages)
        assertEquals(listOf(0), headerTypes)
        // group 0 is 3 rows (header + 2 of stickers), 100 px each
        list.scrollBy(0, 300)
        assertEquals(listOf(100, 101), pages)
        assertEquals(listOf(0, 1), headerTypes)
        assertEquals(0, lastReached)
        // Four groups make 12 rows, 1200 px, of which 900 px can scroll past the 300 px window, so
        // 10,000 px runs to the end and shows group 103.
        list.scrollBy(0, 10_000)
        assertEquals(103, pages.last())
        assertTrue(lastReached > 0)
    }

    @Test
    fun aBlockedLayoutDoesNotScroll() {
        list.setLayoutBlocked(true)
        assertFalse(list.layoutManager!!.canScrollVertically())
        list.setLayoutBlocked(false)
        assertTrue(list.layoutManager!!.canScrollVertically())
    }
}
