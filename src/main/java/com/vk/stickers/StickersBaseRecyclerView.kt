package com.vk.stickers

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * The sticker keyboard's list. Its layout can be blocked (while the keyboard panel animates), and
 * the list does not scroll meanwhile.
 */
open class StickersBaseRecyclerView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    RecyclerView(context, attrs, defStyle) {

    private var layoutBlocked = false

    fun isLayoutBlocked(): Boolean = layoutBlocked

    fun setLayoutBlocked(blocked: Boolean) {
        layoutBlocked = blocked
    }
}
