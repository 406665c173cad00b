package com.syvitix.android.ui.pager

import android.content.Context
import android.support.v4.view.ViewPager

/** A pager that steps through its pages by itself, wrapping from the last page to the first. */
open class ViewPagerBase(context: Context) : ViewPager(context) {

    fun getAdapterCurrentItem(): Int = currentItem

    fun scrollToNext() {
        val count = adapter?.count ?: return
        if (count > 1) {
            setCurrentItem((currentItem + 1) % count, true)
        }
    }
}
