/*
 * Tests DigestLayout with a minimal adapter whose span for each item comes from a map and whose
 * holders bind a string into a TextView. The first test lays out a three-column grid 300 pixels
 * wide and checks the widths, the height and view reuse when the items change. The second checks
 * how setItemSpacing adjusts the right padding.
 */
package com.vk.newsfeed.holders.digest.grid

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The digest's grid of posts: wide cells take two columns, and a rebuilt grid reuses its views. */
@RunWith(RobolectricTestRunner::class)
class DigestLayoutTest {

    private class Holder(parent: ViewGroup) : DigestLayout.ViewHolder<String>(android.R.layout.simple_list_item_1, parent) {
        public override fun bind(value: String) {
            (view as TextView).text = value
        }
    }

    private class Items(private val spans: Map<String, Int>) : DigestLayout.Adapter<String>() {
        /**
         * getValue throws for an item missing from the map, so every item that is set must have a
         * span.
         */
        override fun getItemSpan(position: Int) = spans.getValue(getItem(position))
        override fun getItemType(position: Int) = 0
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): DigestLayout.ViewHolder<String> = Holder(parent)
        override fun onBindViewHolder(holder: DigestLayout.ViewHolder<String>, position: Int) = (holder as Holder).bind(getItem(position))
    }

    @Test
    fun cellsAreSizedByTheirSpanAndTheLastRowLosesItsSpacing() {
        val layout = DigestLayout(RuntimeEnvironment.getApplication())
        layout.columnCount = 3
        layout.setItemSpacing(4)
        val adapter = Items(mapOf("wide" to 2, "a" to 1, "b" to 1))
        layout.setAdapter(adapter)
        adapter.setItems(listOf("wide", "a", "b"))
        // The width is exact and the height unspecified, so the height comes from the cells.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        assertEquals(3, layout.childCount)
        assertEquals("wide", (layout.getChildAt(0) as TextView).text.toString())
        // With 300 pixels over three columns, each slot is 100, and a cell is its slots' width
        // less the spacing of 4: 2×100−4 = 196 for the wide cell and 1×100−4 = 96 for the others.
        assertEquals(196, layout.getChildAt(0).layoutParams.width)
        assertEquals(96, layout.getChildAt(1).layoutParams.width)
        // a wide cell (196 + 4) over a column of two small ones, without the last bottom margin
        assertEquals(196, layout.measuredHeight)

        val old = (0 until 3).map { layout.getChildAt(it) }
        adapter.setItems(listOf("b", "a"))
        assertEquals(2, layout.childCount)
        assertEquals("b", (layout.getChildAt(0) as TextView).text.toString())
        // the rebuilt cells are views of the old ones, taken back from the pool
        assertTrue(old.contains(layout.getChildAt(0)) && old.contains(layout.getChildAt(1)))
    }

    @Test
    fun spacingTakesItsShareFromTheRightPaddingButNeverBelowZero() {
        val layout = DigestLayout(RuntimeEnvironment.getApplication())
        layout.setPadding(0, 0, 10, 0)
        layout.setItemSpacing(4)
        // 10 − 4 = 6.
        assertEquals(6, layout.paddingRight)
        layout.setItemSpacing(20)
        // 10 − 20 would be −10, which is clamped to 0.
        assertEquals(0, layout.paddingRight)
    }
}
