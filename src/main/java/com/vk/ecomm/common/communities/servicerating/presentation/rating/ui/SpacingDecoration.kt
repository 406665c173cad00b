/*
 * Spaces list items apart by putting 12dp above every item except the first and 12dp below the
 * last one.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

class SpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // The item count comes from the layout manager and is 0 when no manager is set.
        val totalItemCount = parent.layoutManager?.itemCount ?: 0
        val position: Int = parent.getChildAdapterPosition(view)

        // With three items, positions 1 and 2 get top spacing and position 2 also gets bottom
        // spacing.
        if (position != 0) {
            outRect.top += Screen.dp(12f)
        }

        if (position == totalItemCount - 1) {
            outRect.bottom += Screen.dp(12f)
        }
    }
}
