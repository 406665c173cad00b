/*
 * Adapts ViewPager2 page events to ClipsTabsFragment.PageChangeListener, passing scroll position,
 * offset, pixel offset and page selection through unchanged; scroll state changes are not
 * forwarded.
 */
package com.vk.clips.viewer.impl.feed.view

import androidx.viewpager2.widget.ViewPager2

private class PageChangeCallback2(private val listener: ClipsTabsFragment.PageChangeListener) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listener.handlePageScroll(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        listener.handlePageSelected(position)
    }
}
