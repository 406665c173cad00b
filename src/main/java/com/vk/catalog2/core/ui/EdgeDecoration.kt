package com.vk.catalog2.core.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [edgeDp] before the first item and after the last one of a list. */
open class EdgeDecoration(private val edgeDp: Int = 16) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val edge = (edgeDp * view.resources.displayMetrics.density).toInt()
        if (position == 0) {
            outRect.top = edge
        }
        if (position == state.itemCount - 1) {
            outRect.bottom = edge
        }
    }
}
