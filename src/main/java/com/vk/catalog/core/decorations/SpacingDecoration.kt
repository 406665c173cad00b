package com.vk.catalog.core.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.R

/** Spaces the rows of a list; the first row gets none over it when a header stands there, the last none under it when a footer does. */
class SpacingDecoration(private val hasHeader: Boolean, private val hasFooter: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val space = view.resources.getDimensionPixelSize(R.dimen.catalog_block_spacing)
        outRect.top = if (position == 0 && hasHeader) 0 else space
        outRect.bottom = if (position == state.itemCount - 1 && !hasFooter) space else 0
    }
}
