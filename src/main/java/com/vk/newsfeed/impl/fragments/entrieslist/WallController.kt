package com.vk.newsfeed.impl.fragments.entrieslist

import android.view.View

/**
 * The tabs over a wall of entries: without the all-posts tab (a wall that shows only its owner's
 * posts) the tab is disabled, and the screen writes the posts count into it instead.
 */
class WallController(private val allTab: () -> View?) {

    fun setAllTabAvailable(available: Boolean) {
        allTab()?.isEnabled = available
    }
}
