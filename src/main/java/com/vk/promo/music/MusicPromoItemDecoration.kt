package com.vk.promo.music

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** Keeps the music promo's rows off the screen's sides, as the plan's cards are drawn. */
class MusicPromoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val side = view.resources.getDimensionPixelSize(R.dimen.music_promo_side_padding)
        outRect.set(side, 0, side, 0)
    }
}
