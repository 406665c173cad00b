/*
 * Checks how GatewaysRecyclerView, laid out with a horizontal LinearLayoutManager, places its
 * items. Width left free by the items is split into equal gaps around them. Items that already
 * fill the width stay at their usual positions. A view without an adapter lays out no children.
 * Each test builds a fresh view and measures and lays it out at an exact size, through layOut or
 * the same steps inline.
 */
package com.vk.discover.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GatewaysRecyclerViewTest {

    /**
     * Every item is a plain View with fixed LayoutParams of itemWidth by 40, so the free width is
     * the view's width minus count times itemWidth.
     */
    private class FixedAdapter(private val count: Int, private val itemWidth: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(itemWidth, 40)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    private fun layOut(count: Int, itemWidth: Int, width: Int): GatewaysRecyclerView {
        val view = GatewaysRecyclerView(RuntimeEnvironment.getApplication())
        view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        view.adapter = FixedAdapter(count, itemWidth)
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, 40)
        return view
    }

    @Test
    fun freeWidthIsSplitIntoEqualGapsAroundItems() {
        // 300 - 2 * 50 = 200 free, three gaps of 66
        val view = layOut(2, 50, 300)
        assertEquals(2, view.childCount)
        assertEquals(66, view.getChildAt(0).left)
        // The second item starts after one gap, the first item's 50 and a second gap: 66 + 50 + 66
        // = 182.
        assertEquals(50 + 2 * 66, view.getChildAt(1).left)
        assertEquals(50, view.getChildAt(1).width)
    }

    @Test
    fun itemsThatFillTheWidthStayInPlace() {
        // Three items of 100 take all 300, so there is no gap and they sit at 0, 100 and 200.
        val view = layOut(3, 100, 300)
        assertEquals(0, view.getChildAt(0).left)
        assertEquals(200, view.getChildAt(2).left)
    }

    @Test
    fun noAdapterLaysOutNothing() {
        val view = GatewaysRecyclerView(RuntimeEnvironment.getApplication())
        view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 300, 40)
        // Without an adapter there are no items to place, so measuring and laying out still
        // succeed and attach no children.
        assertEquals(0, view.childCount)
    }
}
