/*
 * Same forwarding as PageChangeCallback2, but for the older ViewPager through
 * SimpleOnPageChangeListener, whose untouched scroll-state callback stays empty.
 */
package com.vk.clips.viewer.impl.feed.view

import androidx.viewpager.widget.ViewPager

private class PageChangeListener2(private val listener: ClipsTabsFragment.PageChangeListener) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        listener.handlePageSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener.handlePageScroll(position, positionOffset, positionOffsetPixels)
    }
}
