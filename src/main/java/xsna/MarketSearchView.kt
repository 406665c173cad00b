package xsna

import androidx.fragment.app.FragmentActivity
import com.vk.dto.common.data.VKList
import com.vk.search.market.MarketPresenter

/**
 * The goods search screen as its presenter sees it: the first page of a query replaces the
 * results, the following pages are added to them.
 */
interface MarketSearchView {
    var presenter: MarketPresenter?

    fun getContext(): FragmentActivity

    /** Drops the shown results and asks for the first page again. */
    fun reload()

    fun clearItems()

    /** A following page. */
    fun setListData(data: VKList<WidgetItem>?)

    /** The first page of a query. */
    fun setResults(results: VKList<WidgetItem>)
}
