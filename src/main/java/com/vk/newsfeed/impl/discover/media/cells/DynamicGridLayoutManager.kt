/*
 * Lays out a fixed, non-scrolling grid of rowCount by columnCount square cells, where each item
 * can cover several rows and columns as a SpanSizeLookup reports. onMeasure derives the cell side
 * from the available width and spacing. onLayoutChildren then places items in adapter order, using
 * a cursor that walks the occupiedCells mask left to right and top to bottom to the next free
 * cell. layoutCell computes each item's cell rectangle and stores it in the item's
 * GridLayoutParams insets, and layoutChildWithInsets applies it. Items that no longer fit once the
 * grid is full are not added.
 */
package com.vk.newsfeed.impl.discover.media.cells

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class DynamicGridLayoutManager : RecyclerView.LayoutManager() {
    /**
     * Supplies how many rows and columns the item at a position covers; both values are used as
     * they are to mark the mask and size the cell.
     */
    interface SpanSizeLookup {
        fun getRowSpan(position: Int): Int

        fun getColumnSpan(position: Int): Int
    }

    class UnitSpanSizeLookup : SpanSizeLookup {
        override fun getRowSpan(position: Int): Int = 1

        override fun getColumnSpan(position: Int): Int = 1
    }

    /**
     * Side length in pixels of one cell, used for both widths and heights; onMeasure computes it
     * and layoutCell reads it.
     */
    private var cellWidth = 0
    /**
     * Full measured width including padding; the last column's right edge is set to it.
     */
    private var measuredWidth = 0
    private var spacing = 0
    private var spanSizeLookup: SpanSizeLookup = UnitSpanSizeLookup()

    private var rowCount = 3
    private var columnCount = 3
    /**
     * Collision mask in which each entry holds the position occupying that cell, or
     * ITEM_INDEX_OUT_OF_BOUNDS when the cell is free, indexed as row * columnCount + column. After
     * the grid shrinks it may be longer than rowCount * columnCount, and only the leading entries
     * are used.
     */
    private var occupiedCells = IntArray(rowCount * columnCount) { _ -> ITEM_INDEX_OUT_OF_BOUNDS }
    private val tempRect = Rect()

    fun setSpacing(value: Int) {
        if (spacing != value) {
            spacing = value
            requestLayout()
        }
    }

    /**
     * The new lookup is read on the next layout pass; this setter requests no relayout itself.
     */
    fun setSpanSizeLookup(lookup: SpanSizeLookup) {
        this.spanSizeLookup = lookup
    }

    override fun canScrollHorizontally(): Boolean = false

    override fun canScrollVertically(): Boolean = false

    /**
     * Grows the mask only when the new grid needs more cells than it holds, so a smaller grid
     * keeps the existing array; a layout is requested only when a dimension actually changed.
     */
    fun setSpanCount(rows: Int, columns: Int) {
        val changed = rowCount != rows || columnCount != columns
        rowCount = rows
        columnCount = columns

        if (occupiedCells.size < (rows * columns)) {
            occupiedCells = IntArray(rows * columns) { _ -> ITEM_INDEX_OUT_OF_BOUNDS }
        }

        if (changed) requestLayout()
    }

    override fun generateDefaultLayoutParams(): GridLayoutParams = GridLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )


    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Cleared first so cells from the previous pass do not block the cursor.
        occupiedCells.fill(ITEM_INDEX_OUT_OF_BOUNDS)

        // All current children are scrapped and re-added below, so every pass rebuilds the whole
        // grid.
        detachAndScrapAttachedViews(recycler)

        var row = 0
        var column = 0

        // Scans the given row from the current column for a free cell.
        // Resets the column to zero when the row has no free cell left.
        fun findFreeColumn(inRow: Int): Boolean {
            // Scanning starts at the cursor's column and leaves column on the first free cell
            // found.
            for (attemptColumn in column until columnCount) {
                column = attemptColumn
                if (getOccupant(inRow, attemptColumn) < 0) {
                    return true
                }
            }
            // Resetting to zero makes the scan of the next row start at its leftmost cell.
            column = 0

            return false
        }

        /**
         * Iterates the occupied cells "mask" to find the next cursor coordinates
         * to lay out the next view correctly. Returns true if cursor successfully found,
         * otherwise false.
         *
         * @return whether the cursor was successfully found or not.
         */
        fun advanceCursor(): Boolean {
            // On a 3 x 3 grid where item 0 spans 2 x 2 from (0,0), cells (0,0), (0,1), (1,0) and
            // (1,1) are taken, so the cursor moves to (0,2). After a 1 x 1 item goes there, row 0
            // is full, column resets, and row 1 yields (1,2).
            while (!findFreeColumn(row)) {
                // Moving past the last row means the grid is full.
                if (++row >= rowCount) {
                    return false
                }
            }
            return true
        }

        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)

            // The converted position drives both the span lookup and the value written to the
            // mask.
            var position = recycler.convertPreLayoutPositionToPostLayout(i)

            // No known position for this item, use its index instead
            if (position == RecyclerView.NO_POSITION) {
                position = i
            }

            // Ask the lookup for the cell spans
            val columnSpan = spanSizeLookup.getColumnSpan(position)
            val rowSpan = spanSizeLookup.getRowSpan(position)

            // Mark occupied cells in our collision mask
            markRect(position, row, column, rowSpan, columnSpan)

            layoutCell(view, row, column, rowSpan, columnSpan)
            layoutChildWithInsets(view)
            addView(view)


            // Stops adding views once no free cell remains, so later items are not laid out.
            if (!advanceCursor()) break
        }


    }

    /**
     * Left edge = column * (cellWidth + spacing) + paddingLeft, and a span's width is span *
     * cellWidth plus the gaps between the spanned cells. With cellWidth 106 and spacing 6, column
     * 1 starts at 112 and a two-column span is 218 wide; top is computed the same way from the
     * row.
     */
    private fun layoutCell(view: View, row: Int, column: Int, rowSpan: Int, columnSpan: Int) {
        val leftWithSpacing = cellWidth * column + (spacing * column) + paddingLeft
        val columnSpanSize = gridOffset(columnSpan, cellWidth, spacing)
        var right = leftWithSpacing + columnSpanSize

        //ensure that we fill all available space, by stretching the last column
        if (column == columnCount - 1) right = measuredWidth

        val topWidthSpacing = cellWidth * row + (spacing * row) + paddingTop
        val bottom = topWidthSpacing + gridOffset(rowSpan, cellWidth, spacing)

        // Decoration insets are subtracted so that the view plus its decorations exactly fills the
        // cell.
        calculateItemDecorationsForChild(view, tempRect)

        val width: Int = right - leftWithSpacing - tempRect.left - tempRect.right
        val height: Int = bottom - topWidthSpacing - tempRect.top - tempRect.bottom


        view.layoutParams.width = width
        view.layoutParams.height = height

        // insets keeps the whole cell rectangle, decorations included, which layoutChildWithInsets
        // hands to layoutDecorated.
        if (view.layoutParams is GridLayoutParams) {
            (view.layoutParams as GridLayoutParams).insets.set(
                leftWithSpacing,
                topWidthSpacing,
                right,
                bottom
            )
        }

        measureChildWithMargins(view, width, height)
    }

    private fun layoutChildWithInsets(view: View) {
        val params = view.layoutParams
        if (params is GridLayoutParams) {
            layoutDecorated(
                view,
                params.insets.left,
                params.insets.top,
                params.insets.right,
                params.insets.bottom
            )
        }
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        val horizontalPadding = paddingLeft + paddingRight
        measuredWidth = RecyclerView.LayoutManager.chooseSize(widthSpec, horizontalPadding, 0)

        // Cell side = (width - padding - gaps between columns) / columns, rounded down; 330 px
        // with no padding, spacing 6 and 3 columns gives (330 - 12) / 3 = 106.
        cellWidth = (measuredWidth - horizontalPadding - spacing * (columnCount - 1)) / columnCount


        // Height follows from the row count at the same cell side, so 3 rows give 3 * 106 + 2 * 6
        // = 330 plus vertical padding; the height spec is not consulted.
        val height = gridOffset(rowCount, cellWidth, spacing) + paddingTop + paddingBottom

        val width: Int = measuredWidth

        setMeasuredDimension(width, height)
    }

    /**
     * Size of spanSize cells plus the gaps between them; a span of zero yields zero.
     */
    private fun gridOffset(spanSize: Int, cellSize: Int, gap: Int): Int {
        val gapSum = gap * (spanSize - 1).coerceAtLeast(0)
        return spanSize * cellSize + gapSum
    }

    /**
     * Returning false for other params makes RecyclerView convert them through
     * generateLayoutParams, which always yields new GridLayoutParams, so layoutChildWithInsets can
     * position every child.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp is GridLayoutParams

    override fun generateLayoutParams(
        context: Context?,
        attrs: AttributeSet?,
    ): RecyclerView.LayoutParams = generateDefaultLayoutParams()

    override fun generateLayoutParams(p0: ViewGroup.LayoutParams?): RecyclerView.LayoutParams =
        generateDefaultLayoutParams()

    /**
     * Helper to store occupied cells.
     */
    private fun markRect(
        putValue: Int,
        toRow: Int,
        toColumn: Int,
        rowSpan: Int,
        columnSpan: Int,
    ) {
        // Writes the occupant's position into every cell of the span rectangle that starts at
        // (toRow, toColumn).
        for (localRow in 0 until rowSpan)
            for (localColumn in 0 until columnSpan) {
                setOccupant(toRow + localRow, toColumn + localColumn, putValue)
            }
    }

    /**
     * Helper to access the occupant cell property
     */
    private fun getOccupant(row: Int, column: Int): Int = occupiedCells[row * columnCount + column]

    /**
     * Helper to set the occupant cell property
     */
    private fun setOccupant(row: Int, column: Int, value: Int) {
        occupiedCells[row * columnCount + column] = value
    }

    class GridLayoutParams(
        width: Int,
        height: Int,
    ) : RecyclerView.LayoutParams(
        width,
        height
    ) {
        /**
         * Cell rectangle in parent coordinates, written by layoutCell and read by
         * layoutChildWithInsets.
         */
        val insets = Rect()
    }

    override fun scrollToPosition(value: Int) {
        // nothing to do, the grid never scrolls
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int,
    ) {
        // we don't scroll ever
    }

    companion object {
        /**
         * Marks a free cell; findFreeColumn treats any negative value as free.
         */
        private const val ITEM_INDEX_OUT_OF_BOUNDS = -1
    }
}
