/*
 * Feeds the orders screen's pagination. reload and loadNext both build a market.getOrders request
 * at an offset, sized by the helper's page size. onNewData subscribes to that request, sets the
 * helper's total and passes the page to the view, or logs the error and tells the view. When the
 * view is a HandlerHost, the subscription is attached to it as a CacheEvent.
 */
package com.vk.ecomm.orders.impl.presentation

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.OrderExtended
import com.vk.dto.common.data.VKList
import com.vk.lists.PaginationHelper
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import shared.HandlerHost
import shared.MarketOrdersView
import xsna.CacheEvent

/**
 * Loads the viewer's orders page by page (market.getOrders) for the orders screen.
 */
class MarketOrdersPresenter(private val view: MarketOrdersView) :
    PaginationHelper.PagedDataProviderWithOffset<VKList<OrderExtended>>, BaseMvpPresenter {

    /** Pages come on the main thread, so the screen shows each before the pagination looks at it. */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VKList<OrderExtended>> =
        loadNext(0, helper)

    /**
     * The offset is the number of orders already loaded, so offset 40 with a page size of 20 asks
     * for orders 40 to 59.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VKList<OrderExtended>> =
        GetOrders(offset, helper.pageSize).toObservable().observeOn(AndroidSchedulers.mainThread())

    override fun onNewData(observable: Observable<VKList<OrderExtended>>, isReload: Boolean, helper: PaginationHelper) {
        // The helper's total is set from the page before the view receives it.
        val disposable = observable.subscribe({ orders ->
            helper.setTotalCount(orders.total)
            view.showOrders(orders, isReload)
        }, { error ->
            L.e(error)
            // On failure the helper gets no total; the error is logged and the view decides what
            // to show.
            view.onError()
        })
        (view as? HandlerHost)?.attachHandler(CacheEvent(disposable))
    }

    /**
     * Asks for extended orders; parse reads items and count from the "response" object.
     */
    private class GetOrders(offset: Int, count: Int) : ApiRequest<VKList<OrderExtended>>("market.getOrders") {
        init {
            param("offset", offset)
            param("count", count)
            param("extended", true)
        }

        override fun parse(r: JSONObject): VKList<OrderExtended> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val list = VKList<OrderExtended>((0 until items.length()).map { OrderExtended(items.getJSONObject(it)) })
            // A missing count falls back to this page's size, so a page of 7 orders reports a
            // total of 7.
            list.setTotal(response.optInt("count", list.size))
            return list
        }
    }
}
