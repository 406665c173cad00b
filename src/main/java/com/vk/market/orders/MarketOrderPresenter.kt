/*
 * Feeds the order screen through the paging helper. reload fetches the order and then its first
 * page of items, chaining the two requests, while loadNext fetches items only. Each result is
 * wrapped in a Page that carries the server total. onNewData reports that total to the helper,
 * works out whether more pages remain and hands the order (null after the first page) with the
 * page to the view. The subscription is bound to the view's lifecycle.
 */
package com.vk.market.orders

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.OrderExtended
import com.vk.dto.common.OrderItem
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.lists.PaginationHelper
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import xsna.CacheEvent
import xsna.MarketOrderView

/**
 * Loads an order (market.getOrderById) and its goods page by page (market.getOrderItems) for the
 * order screen.
 */
class MarketOrderPresenter(
    private val view: MarketOrderView,
    private val orderId: Int,
    private val ownerId: UserId
) : PaginationHelper.PagedDataProviderWithOffset<MarketOrderPresenter.Page>, BaseMvpPresenter {

    /** A page of the order's goods; the first page comes with the order itself. */
    class Page(val order: OrderExtended?, items: List<OrderItem>, total: Int) : VKList<OrderItem>(items) {
        init {
            // Keeps the server's count as the total, not the page length.
            setTotal(total)
        }
    }

    /**
     * Pages come on the main thread, so the screen shows each before the pagination looks at it.
     */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<Page> =
        GetOrderById(ownerId, orderId).toObservable().flatMap { order ->
            GetOrderItems(ownerId, orderId, 0, helper.pageSize).toObservable().map { Page(order, it, it.total) }
        }.observeOn(AndroidSchedulers.mainThread())

    /**
     * Later pages carry no order, so the view gets null for it.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<Page> =
        GetOrderItems(ownerId, orderId, offset, helper.pageSize).toObservable()
            .map { Page(null, it, it.total) }
            .observeOn(AndroidSchedulers.mainThread())

    override fun onNewData(observable: Observable<Page>, isReload: Boolean, helper: PaginationHelper) {
        val disposable = observable
            .subscribe({ page ->
                helper.setTotalCount(page.total)
                // With offset 0, pageSize 20 and total 45, 20 < 45 gives more to load; at offset
                // 40, 60 < 45 is false and nothing more is loaded.
                val loadMore = helper.offset + helper.pageSize < page.total
                view.showOrder(page.order, page, isReload, loadMore)
            }, { error ->
                L.e(error)
                view.onError()
            })
        // Hands the subscription to the view's lifecycle as a CacheEvent.
        view.bindToLifecycle(CacheEvent(disposable))
    }

    private class GetOrderById(ownerId: UserId, orderId: Int) : ApiRequest<OrderExtended>("market.getOrderById") {
        init {
            // Order requests send the raw owner value as user_id, unlike the cart's community
            // form.
            param("user_id", ownerId.value)
            param("order_id", orderId)
            param("extended", true)
        }

        /**
         * A reply lacking response or order makes getJSONObject throw.
         */
        override fun parse(r: JSONObject): OrderExtended = OrderExtended(r.getJSONObject("response").getJSONObject("order"))
    }

    private class GetOrderItems(ownerId: UserId, orderId: Int, offset: Int, count: Int) :
        ApiRequest<VKList<OrderItem>>("market.getOrderItems") {
        init {
            param("user_id", ownerId.value)
            param("order_id", orderId)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): VKList<OrderItem> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val list = VKList<OrderItem>((0 until items.length()).map { OrderItem(items.getJSONObject(it)) })
            // The total falls back to the page length when count is absent.
            list.setTotal(response.optInt("count", list.size))
            return list
        }
    }
}
