package com.vk.catalog2.core.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [spacingDp] between the items of a list, none before the first. */
open class SpacingDecoration(private val spacingDp: Int = 8) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = (spacingDp * view.resources.displayMetrics.density).toInt()
        }
    }
}
