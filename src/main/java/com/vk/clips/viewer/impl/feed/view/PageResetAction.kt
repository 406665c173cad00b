/*
 * Each call moves the given pager back to page 0.
 */
package com.vk.clips.viewer.impl.feed.view

import androidx.viewpager.widget.ViewPager

internal class PageResetAction(private val pager: ViewPager) : () -> Unit {
    override fun invoke() = pager.setCurrentItem(0)
}
