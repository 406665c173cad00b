package com.vk.search.market

import com.vk.dto.common.data.VKList
import com.vk.lists.ListPaginator
import xsna.WidgetItem

/** What the goods search screen tells its presenter; the presenter also gives the list its pages. */
interface MarketPresenter : ListPaginator.PagedDataProvider<VKList<WidgetItem>> {
    fun onQueryChanged()

    /** The list scrolled near its end. */
    fun onPageRequested()

    /** The action of the empty results: look again, past the kept pages. */
    fun onActionClick()

    fun onResume()

    fun onPause()

    fun onDestroy()
}
