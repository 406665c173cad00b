package com.vk.search.market

import com.vk.dto.common.data.VKList
import com.vk.search.market.adapter.MarketSearchAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import xsna.MarketApiProvider
import xsna.MarketSearchCache
import xsna.MarketSearchRepository
import xsna.WidgetItem

/**
 * The goods search's data: pages of goods for a query as rows of the list, handed to the main
 * thread, with the offset of the next page as its cursor (none after the last page).
 */
class MarketSearchModel(private val repository: MarketSearchRepository, private val api: MarketApiProvider.MarketApi) {

    /** Emits when the kept pages were dropped and the shown results may be stale. */
    fun observeChanges(): Observable<Unit> = MarketSearchCache.changes().observeOn(AndroidSchedulers.mainThread())

    fun search(query: String, offset: Int, count: Int): Observable<VKList<WidgetItem>> =
        repository.search(api, query, offset, count)
            .map { goods ->
                val rows = VKList<WidgetItem>(goods.map { MarketSearchAdapter.GoodsItem(it) })
                rows.total = goods.total
                val next = offset + goods.size
                rows.nextFrom = if (goods.isNotEmpty() && next < goods.total) next.toString() else null
                rows
            }
            .observeOn(AndroidSchedulers.mainThread())

    fun invalidate() {
        MarketSearchCache.invalidate()
    }
}
