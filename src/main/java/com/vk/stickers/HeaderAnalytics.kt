package com.vk.stickers

/** Counts what the keyboard list shows: the header type scrolled to and reaching the end. */
interface HeaderAnalytics {
    fun setHeaderType(type: Int)

    fun onLastPageReached()
}
