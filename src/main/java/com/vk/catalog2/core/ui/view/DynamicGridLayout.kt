/*
 * Lays out child views in a grid whose shape comes from an adapter. fill drops the old holders,
 * creates and binds one holder per item, and asks for a new layout. onMeasure turns the adapter's
 * GridLayout, the content width and the spacing into a GridComposition through composeGrid, sizes
 * each child to its cell and keeps the result. onLayout then places the children from that saved
 * result. Child i is matched to the i-th cell when cells are read column by column, so holders
 * have to be added in that order.
 */
package com.vk.catalog2.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Trace
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.api.dto.layout.GridLayout
import com.vk.extensions.measureExactly
import com.vk.log.L
import com.vk.catalog2.core.R
import xsna.GridComposition

class DynamicGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Kept in the same order as the child views, so holder i belongs to child i.
     */
    private val holders = arrayListOf<ViewHolder>()
    private var adapter: Adapter? = null
    /**
     * Written by onMeasure and read by onLayout; while it is null, onLayout places nothing.
     */
    private var layoutResult: GridComposition? = null
    private val spacing: Int

    init {
        // Uses the spacing attribute when it is set and the grid_spacing dimension otherwise.
        val a = context.obtainStyledAttributes(attrs, R.styleable.DynamicGridLayout, defStyleAttr, 0)
        spacing = a.getDimensionPixelSize(
            R.styleable.DynamicGridLayout_spacing,
            resources.getDimensionPixelSize(R.dimen.grid_spacing)
        )
        a.recycle()
    }

    fun fill(adapter: Adapter) {
        Trace.beginSection("DynamicGridLayout#fill")
        val oldAdapter = this.adapter
        // Removes from the end so the indexes still to visit stay valid. Each holder goes back to
        // the adapter that created it, not to the new one.
        for (i in holders.indices.reversed()) {
            removeViewAt(i)
            oldAdapter?.recycleHolder(holders.removeAt(i))
        }
        this.adapter = adapter
        val layout = adapter.getGridLayout()
        // Saved before the children are created so that the next measure pass uses the new grid.
        gridLayout = layout
        val itemCount = adapter.getCount()
        for (i in 0..<itemCount) {
            // The item index is passed as the viewType argument.
            val newHolder = adapter.createHolder(LayoutInflater.from(context), this, i)
            addView(newHolder.getView())
            holders.add(newHolder)
        }
        Trace.beginSection("DynamicGridLayout#fill#bindChildren")
        // Binding starts only after every holder is attached, and it is traced in its own section.
        for (i in holders.indices) {
            val holder = getHolder(i)
            adapter.bindHolder(holder, i)
        }
        Trace.endSection()
        requestLayout()
        Trace.endSection()
    }

    fun getHolder(index: Int) = holders[index]

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    val attachedHolderCount: Int
        get() = holders.size

    private var gridLayout: GridLayout? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sets a default measured size, which stays when there is no grid or adapter or the
        // measure returns early.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = gridLayout ?: return
        val adapter = adapter ?: return
        val count = adapter.getCount()

        // An UNSPECIFIED width gives no size to split among the columns, so the view keeps the
        // default size.
        when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.UNSPECIFIED -> {
                L.w("Cannot use DynamicGridLayout with UNSPECIFIED width spec")
                return
            }
        }
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        // Height is always taken from the composed content; any height spec only produces a
        // warning.
        if (heightSpecMode != MeasureSpec.UNSPECIFIED) {
            L.w("DynamicGridLayout has height spec different from UNSPECIFIED. Height restrictions will be disregarded")
        }

        Trace.beginSection("DynamicGridLayout#onMeasure")
        val measuredHorizontalSpace = MeasureSpec.getSize(widthMeasureSpec)
        val contentWidth = measuredHorizontalSpace - paddingStart - paddingEnd
        val result = composeGrid(contentWidth, spacing, layout)
        Trace.beginSection("DynamicGridLayout#onMeasure#measureChildren")
        // Cells are read column by column. For example, columns holding 2 and 1 cells map children
        // 0 and 1 to column 0 and child 2 to column 1. Cells beyond the item count are skipped.
        for ((index, frame) in result.columns().flatMap { it.cells() }.withIndex()) {
            if (index < count) {
                val view = getChildAt(index)
                view.measureExactly(frame.width(), frame.height())
            }
        }
        Trace.endSection()
        layoutResult = result
        // Width is the full spec size; height is the vertical padding plus the composed height.
        setMeasuredDimension(measuredHorizontalSpace, paddingTop + paddingBottom + result.totalHeight())
        Trace.endSection()
    }

    // Builds the grid column by column from each cell's height-to-width ratio.
    fun composeGrid(
        width: Int,
        spacing: Int,
        layout: GridLayout
    ): GridComposition {
        Trace.beginSection("DynamicGridLayout#composeGrid")
        // Creates one track per layout column, all sharing the content width and the spacing.
        val result = GridComposition(layout.columns.size, width, spacing)
        for ((xTrack, column) in layout.columns.withIndex()) {
            val track = result.column(xTrack)
            for (cell in column.cells) {
                // Ratio is height over width; for example, a 300-wide, 200-tall cell gives about
                // 0.667.
                val ratio = cell.height.toFloat() / cell.width
                track.addCell(ratio)
            }
        }
        // Runs after every cell has been added, so the frames reflect all of the ratios.
        result.compute()
        Trace.endSection()
        return result
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val layoutResult = layoutResult ?: return
        val adapter = adapter
        // With no adapter the count is 0, and no child is placed.
        val count = adapter?.getCount() ?: 0
        Trace.beginSection("DynamicGridLayout#onLayout")
        for ((index, frame) in layoutResult.columns().flatMap { it.cells() }.withIndex()) {
            if (index < count) {
                val child = getChildAt(index)
                // Frame offsets are relative to the content area, so the padding is added to them.
                val left = paddingStart + frame.left()
                val top = paddingTop + frame.top()
                child.layout(left, top, left + frame.width(), top + frame.height())
            }
        }
        Trace.endSection()
    }

    companion object {
        private val palette =
            sequenceOf(Color.BLUE, Color.GRAY, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.RED, Color.YELLOW, Color.BLACK)
                .map { (it and 0x44ffffff) }
                .toList()

        private val fillPaint = Paint().apply { style = Paint.Style.FILL_AND_STROKE }
        private val strokePaint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
        }
    }

    /**
     * createHolder receives the item index as viewType; recycleHolder is called on the adapter
     * that created the holder when fill replaces it.
     */
    interface Adapter {
        fun getCount(): Int
        fun getGridLayout(): GridLayout
        fun createHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewHolder
        fun bindHolder(holder: ViewHolder, index: Int)
        fun recycleHolder(holder: ViewHolder)
    }

    interface ViewHolder {
        fun getView(): View
    }
}
