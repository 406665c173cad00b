/*
 * Checks DynamicGridLayout against a two-column GridLayout. Children are created and bound through
 * the Adapter and sized by each cell's proportions in equal-width columns. On a second fill, the
 * old holders go back through recycleHolder, and only cells that have an item get a view.
 */
package com.vk.catalog2.core.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.api.dto.layout.GridLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DynamicGridLayoutTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shared by every adapter of one test; it records the view type of each holder handed back.
     */
    private val recycled = ArrayList<Int>()

    private inner class Item(val index: Int) : DynamicGridLayout.ViewHolder {
        private val itemView = View(context)
        override fun getView(): View = itemView
    }

    private inner class GridAdapter(private val layout: GridLayout, private val count: Int) : DynamicGridLayout.Adapter {
        override fun getCount(): Int = count
        override fun getGridLayout(): GridLayout = layout
        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int) = Item(viewType)
        override fun bindHolder(holder: DynamicGridLayout.ViewHolder, index: Int) {
            holder.getView().tag = "item $index"
        }
        override fun recycleHolder(holder: DynamicGridLayout.ViewHolder) {
            recycled.add((holder as Item).index)
        }
    }

    /**
     * Column one holds cells 1:1 and 2:1, and column two holds a 1:2 cell. The asserts show that a
     * cell's height is the column width times its second number over its first.
     */
    private val layout = GridLayout(
        listOf(
            GridLayout.Column(listOf(GridLayout.Cell(1, 1), GridLayout.Cell(2, 1))),
            GridLayout.Column(listOf(GridLayout.Cell(1, 2))),
        )
    )

    private fun View.frame() = listOf(left, top, width, height)

    @Test
    fun cellsAreStackedInEqualColumnsByTheirProportions() {
        val grid = DynamicGridLayout(context)
        grid.fill(GridAdapter(layout, 3))
        val spacing = context.resources.getDimensionPixelSize(com.vk.catalog2.core.R.dimen.grid_spacing)

        // An exact width of 200 plus one spacing leaves 100 px for each column. The first column
        // gets 100x100 and, after the spacing, 100x50; the second gets 100x200. The unspecified
        // height therefore comes out as the taller column, 200.
        grid.measure(View.MeasureSpec.makeMeasureSpec(200 + spacing, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        grid.layout(0, 0, grid.measuredWidth, grid.measuredHeight)

        assertEquals(200, grid.measuredHeight)
        assertEquals(listOf(0, 0, 100, 100), grid.getChildAt(0).frame())
        assertEquals(listOf(0, 100 + spacing, 100, 50), grid.getChildAt(1).frame())
        assertEquals(listOf(100 + spacing, 0, 100, 200), grid.getChildAt(2).frame())
        assertEquals("item 2", grid.getChildAt(2).tag)
    }

    @Test
    fun refillingHandsTheOldHoldersBackAndSkipsCellsWithoutItems() {
        val grid = DynamicGridLayout(context)
        grid.fill(GridAdapter(layout, 3))

        grid.fill(GridAdapter(layout, 2))
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)

        // The three old holders come back last first, recorded as 2, 1, 0. The third cell has no
        // item, so only two holders and two children remain.
        assertEquals(listOf(2, 1, 0), recycled)
        assertEquals(2, grid.attachedHolderCount)
        assertEquals(2, grid.childCount)
    }
}
