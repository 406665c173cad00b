package com.vk.catalog2.core.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.ui.DividerDecoration

/** Leaves [gapSize] pixels between the cells of a grid of [columnCount] columns, and under each row but the last. */
class GridDividerDecoration(private val columnCount: Int, private val gapSize: Int) : DividerDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val column = position % columnCount
        outRect.left = column * gapSize / columnCount
        outRect.right = gapSize - (column + 1) * gapSize / columnCount
        val lastRow = (state.itemCount - 1) / columnCount
        outRect.bottom = if (position / columnCount < lastRow) gapSize else 0
    }
}
