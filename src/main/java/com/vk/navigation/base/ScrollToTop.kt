package com.vk.navigation.base

/** A screen that scrolls its list back to the top, e.g. when its tab is selected again. */
interface ScrollToTop {
    fun scrollToTop()
}
