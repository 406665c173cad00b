package com.vk.clips.viewer.impl.feed.view

import androidx.viewpager2.widget.ViewPager2

/** Lets go of the pager's pages: their fragments, and the players in them, are destroyed with the pager's view. */
internal fun ViewPager2.release() {
    adapter = null
}
