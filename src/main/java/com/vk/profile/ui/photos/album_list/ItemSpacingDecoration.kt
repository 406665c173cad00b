/*
 * Gives each grid item a 6dp gap on every side, so neighbouring items sit 12dp apart and edge
 * items get 6dp inside the list padding.
 */
package com.vk.profile.ui.photos.album_list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

internal class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    private val spacing = Screen.dp(6)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = spacing
        outRect.bottom = spacing
        outRect.left = spacing
        outRect.top = spacing
    }
}
