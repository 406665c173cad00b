package com.vk.reactions.decorators

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.reactions.view.ReactionsPaginatedView
import xsna.ReactionsAdapter

/**
 * Spaces the reactions grid: the columns of [adapter]'s span count share the gaps between them
 * evenly, and every row but the first keeps a gap above it.
 */
class ReactionsItemDecoration(context: Context, private val adapter: ReactionsAdapter) : RecyclerView.ItemDecoration() {
    private val spacing = ReactionsPaginatedView.getSpacing().toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount) return
        val spans = adapter.spanCount.coerceAtLeast(1)
        val column = position % spans
        outRect.left = spacing * column / spans
        outRect.right = spacing - spacing * (column + 1) / spans
        outRect.top = if (position >= spans) spacing else 0
    }
}
