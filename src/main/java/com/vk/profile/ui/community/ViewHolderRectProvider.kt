/*
 * Gives the on-screen location rect of a view holder's item view, with the top edge moved down by
 * Screen.dp(16).
 */
package com.vk.profile.ui.community

import android.graphics.Rect
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.extensions.locationRect

internal class ViewHolderRectProvider(val vh: RecyclerView.ViewHolder) : () -> RectF {
    override fun invoke(): RectF {
        val rect: Rect = vh.itemView.locationRect()
        // Only the top moves, so the bottom stays put and the height shrinks by the same amount.
        rect.top += Screen.dp(16)
        return RectF(rect)
    }
}
