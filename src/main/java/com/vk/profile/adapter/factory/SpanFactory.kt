package com.vk.profile.adapter.factory

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.profile.adapter.BaseInfoItem

/**
 * Lays the info items of a grid list out by their span counts: an item that gives none takes the
 * whole row.
 */
object SpanFactory {

    @JvmStatic
    fun attach(recyclerView: RecyclerView, items: () -> List<BaseInfoItem>) {
        val grid = recyclerView.layoutManager as? GridLayoutManager ?: return
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val span = items().getOrNull(position)?.getSpanCount() ?: 0
                return if (span <= 0) grid.spanCount else span.coerceAtMost(grid.spanCount)
            }
        }
    }
}
