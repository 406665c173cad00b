package com.vk.upload.clips.views.place

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen as Dimensions

class SuggestionSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets a 7dp right gap. The 12dp left inset is added only when parent.getChildAdapterPosition(view)
        // is 0, and other values leave left unset.
        outRect.right = Dimensions.dp(7)
        when (parent.getChildAdapterPosition(view)) {
            0 -> outRect.left = Dimensions.dp(12)
        }
    }
}
