/*
 * Turns the goods tab's actions into view states and one-shot effects. Init loads the first page
 * once. LoadNext asks for the next page at the current list size, but only while no request runs
 * and fewer goods are held than the total. Each answer replaces or extends the list, takes
 * page.count as the total and emits content with an IDLE or DONE footer. IdsLoaded drops the
 * matching goods and lowers the total by as many. The fields goods, total, loading and loaded are
 * shared by accept and the request callbacks.
 */
package com.vk.ecomm.market.community.market.main.ui.view_pager.fragment.feature

import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import com.vk.ecomm.cart.impl.cart.ViewStatePart
import com.vk.ecomm.cart.impl.cart.ViewStateValue
import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import com.vk.stat.scheme.CommonMarketStat
import shared.StateFeature
import xsna.Effects
import xsna.GoodsDependencies
import xsna.GoodsEffect
import xsna.GoodsViewState

/**
 * The community goods tab's logic: loads the owner's goods page by page (market.get) and emits
 * each step as a view state; the total is the API's count, or the [counter] the tab was opened
 * with until the first page arrives. Clicks become one-shot effects.
 */
class GoodsFeature(
    private val ownerId: UserId,
    private val counter: Int?,
    private val source: CommonMarketStat.TypeRefSource,
    private val dependencies: GoodsDependencies,
) : StateFeature<GoodsViewState, GoodsAction>(GoodsViewState.loading()) {

    private var goods: List<Good> = emptyList()
    /**
     * Until the first page replaces it, total is the counter the tab was given, or 0 when none
     * was.
     */
    private var total = counter ?: 0
    private var loading = false
    /**
     * Set true only when a page arrives and never reset, so Init never reloads and LoadNext waits
     * for the first page.
     */
    private var loaded = false

    val effects = Effects<GoodsEffect>()

    override fun accept(action: GoodsAction) {
        when (action) {
            GoodsAction.Init -> if (!loaded) load(0)
            // With 20 goods held and a total of 45, this loads offset 20; with 45 of 45 it does
            // nothing.
            GoodsAction.LoadNext -> if (loaded && !loading && goods.size < total) load(goods.size)
            is GoodsAction.Item.Open -> effects.emit(GoodsEffect.OpenGood(action.item, source))
            is GoodsAction.Album.Open -> effects.emit(GoodsEffect.OpenAlbum(ownerId, action.id, action.title, action.count))
            is GoodsAction.IdsLoaded -> {
                // Each good's id is compared as an Int; listed ids that match no held good change
                // nothing.
                val gone = goods.filter { it.id.toInt() in action.ids }
                if (gone.isNotEmpty()) {
                    goods = goods - gone.toSet()
                    // The total drops by the number removed but never below 0: 45 with 2 removed
                    // becomes 43, and the footer is IDLE while fewer than 43 goods are held.
                    total = maxOf(0, total - gone.size)
                    states.onNext(content(if (goods.size < total) MarketAdapter.LoadState.IDLE else MarketAdapter.LoadState.DONE))
                }
            }
        }
    }

    private fun load(offset: Int) {
        // Init can arrive twice before the first page sets loaded, so this guard keeps a second
        // request from starting.
        if (loading) return
        loading = true
        // With nothing shown yet, the initial loading state stays; only a list already on screen
        // gets a loading footer.
        if (goods.isNotEmpty()) {
            states.onNext(content(MarketAdapter.LoadState.LOADING))
        }
        disposables.add(
            dependencies.repository.getGoods(ownerId, offset, PAGE_SIZE).subscribe(
                { page ->
                    loading = false
                    loaded = true
                    // Offset 0 replaces the whole list; any other offset appends the page.
                    goods = if (offset == 0) page.items else goods + page.items
                    total = page.count
                    states.onNext(content(if (goods.size < total) MarketAdapter.LoadState.IDLE else MarketAdapter.LoadState.DONE))
                },
                { e ->
                    loading = false
                    // A failed next page keeps the goods shown with an error footer.
                    states.onNext(if (goods.isEmpty()) GoodsViewState.error(e) else content(MarketAdapter.LoadState.ERROR))
                }
            )
        )
    }

    /**
     * Clears the loading and error parts and wraps each good as a Product item, together with the
     * footer state and the total.
     */
    private fun content(loadState: MarketAdapter.LoadState): GoodsViewState =
        GoodsViewState(
            loadingState = ViewStatePart(null),
            errorState = ViewStatePart(null),
            contentState = ViewStatePart(
                GoodsViewState.ContentState(
                    ViewStateValue(GoodsViewState.Content(goods.map { MarketAdapter.Item.Product(it) }, loadState, total))
                )
            ),
        )

    companion object {
        // Full pages give offsets 0, 20, 40 in turn.
        const val PAGE_SIZE = 20
    }
}
