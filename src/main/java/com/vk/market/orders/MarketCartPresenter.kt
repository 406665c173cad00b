/*
 * Drives the cart screen. A paging helper calls reload or loadNext to fetch market.getCart pages,
 * and onNewData folds each page into the presenter's own goods list before handing the whole list
 * to the view. Quantity changes go through market.editCart; the reply either replaces the good in
 * that list or, when no item comes back, removes it, and both outcomes are posted to two event
 * buses. Every subscription is handed to the view through bindTracking. The quantity picker offers
 * fixed choices whose items call changeQuantity directly.
 */
package com.vk.market.orders

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.api.base.ApiRequest
import com.vk.dto.common.Good
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.market.MarketBanner
import com.vk.im.R
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import marketevents.CartItemChangedEvent
import marketevents.CartItemRemovedEvent
import marketevents.MarketEventBus
import org.json.JSONObject
import shared.DisposableHandle
import shared.MarketCartGoodChangedEvent
import shared.MarketDependencies
import shared.MarketGoodRemovedEvent
import shared.MarketPickerItem
import shared.UiSchedulers
import shared.toCommunityId

/**
 * Screen side of the cart; the presenter passes it each Rx subscription through bindTracking and
 * the full accumulated list through setGoods.
 */
interface MarketCartView {
    fun onLoadingFinished()
    fun clearItems()
    fun onError()
    fun onGoodChanged(removedGood: Good, addedGood: Good)
    fun setGoods(goods: VKList<Good>?)
    fun showStub(message: String?, iconRes: Int?)
    fun updateGood(removedGood: Good, addedGood: Good)
    fun showPicker(items: List<MarketPickerItem>, title: String?, selected: String?, onSubmit: () -> Unit)
    fun bindTracking(disposable: DisposableHandle?)
    fun openCheckout()
    fun showEditDialog(good: Good)
    fun setBanner(banner: MarketBanner?)
    fun setEmptyState(message: Long)
    fun updateAdapterItem(id: Int, quantity: Long, discount: String?)
}

/**
 * User actions that the cart's rows and buttons forward; MarketCartGoodHolder calls changeQuantity
 * with 0 from its remove cross.
 */
interface MarketCartPresenter {
    fun changeQuantity(good: Good, quantity: Int)
    fun onQuantityClick(good: Good)
    fun onCheckoutClick()
}

/** A shop's cart (market.getCart) page by page; a quantity changed through market.editCart. */
class MarketCartPresenterImpl(
    private val context: Context,
    private val view: MarketCartView,
    private val ownerId: UserId,
) : MarketCartPresenter, PaginationHelper.PagedDataProviderWithOffset<MarketCartPresenterImpl.Cart> {

    /**
     * One getCart page: its goods, the server's total count and the shop banner.
     */
    class Cart(val goods: List<Good>, val count: Int, val banner: MarketBanner?)

    /**
     * Every good loaded so far across pages, in server order; it is emptied only on reload.
     */
    private val goods = ArrayList<Good>()

    /**
     * A reload is the first page, at offset 0.
     */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<Cart> = loadNext(0, helper)

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<Cart> =
        MarketGetCartRequest(ownerId, offset, helper.pageSize).toUiObservable()

    override fun onNewData(observable: Observable<Cart>, isReload: Boolean, helper: PaginationHelper) {
        view.bindTracking(
            observable.subscribe({ cart ->
                if (isReload) {
                    // Only a reload replaces the list and the banner; later pages append and keep
                    // the banner already set.
                    goods.clear()
                    view.setBanner(cart.banner)
                }
                goods.addAll(cart.goods)
                // The server's count, not the list size, is the total that both the helper and the
                // VKList see.
                helper.setTotalCount(cart.count)
                view.setGoods(VKList(goods).also { it.total = cart.count })
                view.onLoadingFinished()
            }, {
                view.onError()
            })
        )
    }

    override fun changeQuantity(good: Good, quantity: Int) {
        view.bindTracking(
            MarketEditCartRequest(ownerId, good.id, quantity).toObservable().observeOn(UiSchedulers.main()).subscribe({ result ->
                val changed = result.firstOrNull()
                val bus = MarketDependencies.get().cartEventBus()
                if (changed == null) {
                    // Removes the first entry equal to good; the change is then announced on the
                    // dependencies' cart bus and on MarketEventBus, the latter keyed by the
                    // community form of ownerId.
                    goods.remove(good)
                    view.setEmptyState(good.id)
                    bus.post(MarketGoodRemovedEvent(ownerId, good.id))
                    MarketEventBus.post(CartItemRemovedEvent(ownerId.toCommunityId(), good))
                } else {
                    // A good no longer in the list stays out of it, but the view and both buses
                    // are still told of the change.
                    goods.indexOf(good).takeIf { it >= 0 }?.let { goods[it] = changed }
                    view.updateGood(good, changed)
                    bus.post(MarketCartGoodChangedEvent(ownerId, good, changed))
                    MarketEventBus.post(CartItemChangedEvent(ownerId.toCommunityId(), good, changed))
                }
            }, {
                // A failed edit leaves the list as it was and only shows a stub message.
                view.showStub(context.getString(R.string.market_cart_change_failed), null)
            })
        )
    }

    override fun onQuantityClick(good: Good) {
        // Choices run from 1 to PICKER_QUANTITIES; a good with quantity 3 gets the item "3"
        // checked, while one with quantity 12 gets none checked.
        val items = (1..PICKER_QUANTITIES).map { quantity ->
            MarketPickerItem(quantity.toString(), isChecked = quantity == good.quantity) { changeQuantity(good, quantity) }
        }
        // The last callback opens the edit dialog for the same good.
        view.showPicker(items, context.getString(R.string.market_cart_quantity), context.getString(R.string.market_cart_other_quantity)) {
            view.showEditDialog(good)
        }
    }

    override fun onCheckoutClick() {
        view.openCheckout()
    }

    private class MarketGetCartRequest(ownerId: UserId, offset: Int, count: Int) : ApiRequest<Cart>("market.getCart") {
        init {
            // Cart requests address the owner in community form.
            param("owner_id", ownerId.toCommunityId().value)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): Cart {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val goods = (0 until items.length()).map { items.getJSONObject(it).let { json -> Good(json, null) } }
            // The count falls back to the number of parsed goods when the reply has none.
            return Cart(goods, response.optInt("count", goods.size), MarketBanner.parse(response.optJSONObject("banner")))
        }
    }

    /** The changed good, none when it has left the cart (quantity 0). */
    private class MarketEditCartRequest(ownerId: UserId, itemId: Long, quantity: Int) : ApiRequest<List<Good>>("market.editCart") {
        init {
            param("owner_id", ownerId.toCommunityId().value)
            param("item_id", itemId)
            param("quantity", quantity)
        }

        /**
         * A missing or non-object item key gives an empty list.
         */
        override fun parse(r: JSONObject): List<Good> = listOfNotNull(r.getJSONObject("response").optJSONObject("item")?.let { Good(it, null) })
    }

    private companion object {
        const val PICKER_QUANTITIES = 10
    }
}

/**
 * Runs action after delayMs on the fragment's view; nothing is scheduled without a view, and a
 * fragment no longer added by then skips it.
 */
internal fun Fragment.runDelayed(action: () -> Unit, delayMs: Long) {
    view?.postDelayed({ if (isAdded) action() }, delayMs)
}
