package com.syvitix.android.ui.pager

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/** Hands the pages of [adapter] to a pager; subclasses see each page as it is made. */
open class CoverAdapter(private val adapter: PagerAdapter) : PagerAdapter() {

    fun getRealCount(): Int = adapter.count

    override fun getCount(): Int = adapter.count

    override fun isViewFromObject(view: View, o: Any): Boolean = adapter.isViewFromObject(view, o)

    override fun instantiateItem(container: ViewGroup, position: Int): Any = adapter.instantiateItem(container, position)

    override fun destroyItem(container: ViewGroup, position: Int, data: Any) = adapter.destroyItem(container, position, data)
}
