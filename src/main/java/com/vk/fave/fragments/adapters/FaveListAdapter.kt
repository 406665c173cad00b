package com.vk.fave.fragments.adapters

/** The adapter of a bookmarks list, which tells its list frame when it has nothing to show. */
interface FaveListAdapter {
    fun isEmpty(): Boolean
}
