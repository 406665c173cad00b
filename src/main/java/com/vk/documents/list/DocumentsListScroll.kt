package com.vk.documents.list

import com.vk.lists.RecyclerPaginatedView

/**
 * Locks (false) or unlocks (true) the list's scrolling, e.g. while a dialog over it is open.
 */
fun RecyclerPaginatedView.setCanScroll(canScroll: Boolean) {
    recyclerView.suppressLayout(!canScroll)
}
