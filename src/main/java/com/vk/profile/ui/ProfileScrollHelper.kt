package com.vk.profile.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.lists.RecyclerPaginatedView

/** Scrolls a profile page's list ([list]) to one of its rows. */
class ProfileScrollHelper(private val list: RecyclerPaginatedView?) {
    /** Puts the row at [position] [offset] pixels below the list's top. */
    fun scrollTo(position: Int, offset: Int) {
        val layoutManager = list?.recyclerView?.layoutManager as? LinearLayoutManager ?: return
        layoutManager.scrollToPositionWithOffset(position, offset)
    }
}
