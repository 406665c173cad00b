/*
 * Drives the market album screen. It loads the album's goods page by page and shows each step in
 * its view state. accept changes the sort, query, price range or search mode, and each change of
 * sort, query or range reloads from offset 0. Pages are kept in goods, with the server's total in
 * total, and content() builds the list from them. request holds the latest subscription so a
 * restart can cancel the one still running. The loading and loaded flags choose which loading
 * state to show and block a second next-page load.
 */
package com.vk.ecomm.market.community.market.albums.goods.feature

import com.vk.api.market.MarketGetMarketPage
import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import com.vk.ecomm.market.community.market.albums.goods.feature.navigation.CommunityMarketAlbumNavigator.NavigationEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import shared.MviFeature
import shared.ViewState
import xsna.Effects
import xsna.FeatureParams

/**
 * The market album's logic: loads the album's goods page by page (market.get with album_id) in
 * the chosen sort order, price range and query, and shows each step in its view state; a filter
 * that finds nothing shows the empty state, which offers to drop it. Clicks become navigation
 * events (a good, the price filter, sharing the album).
 */
class CommunityMarketAlbumFeature(
    private val ownerId: UserId,
    private val albumId: Int?,
    @Suppress("unused") private val params: FeatureParams,
) : MviFeature<ViewState, CommunityMarketAlbumAction> {

    /**
     * One state object; viewStates emits it once, and later updates go through its show.
     */
    private val state = ViewState()
    private val navigation = Effects<NavigationEvent>()
    private val disposables = CompositeDisposable()
    /**
     * The latest load, cancelled when a new first-page load starts.
     */
    private var request: Disposable? = null

    /**
     * Every page loaded so far, in order; a first-page load replaces it.
     */
    private var goods: List<Good> = emptyList()
    /**
     * The server's count for the current filter, compared with goods.size to tell whether more
     * pages remain.
     */
    private var total = 0
    private var loading = false
    /**
     * Set after the first successful page; until then a load shows InitialLoading.
     */
    private var loaded = false
    private var sort = MarketGetMarketPage.SortType.byDefault
    private var query = ""
    private var priceFrom: Long? = null
    private var priceTo: Long? = null
    private var searchMode = false

    fun navigationEvents(): Effects<NavigationEvent> = navigation

    override fun viewStates(): Observable<ViewState> = Observable.just(state)

    override fun accept(action: CommunityMarketAlbumAction) {
        when (action) {
            // Skips the load when goods already loaded or a load is running, so a second Init does
            // not repeat the request.
            CommunityMarketAlbumAction.Init -> if (!loaded && !loading) load(0)
            // Always restarts from the first page and cancels any load that is running.
            CommunityMarketAlbumAction.Refresh -> load(0)
            // A next page only while one is missing and none is loading.
            CommunityMarketAlbumAction.LoadMore -> if (!loading && goods.size < total) load(goods.size)
            CommunityMarketAlbumAction.OpenPriceFilter -> navigation.emit(NavigationEvent.PriceFilter(priceFrom, priceTo))
            CommunityMarketAlbumAction.Share -> navigation.emit(NavigationEvent.Share(albumUrl()))
            is CommunityMarketAlbumAction.OpenGood -> navigation.emit(NavigationEvent.OpenGood(action.good))
            is CommunityMarketAlbumAction.Sort -> if (action.sort != sort) {
                sort = action.sort
                load(0)
            }
            is CommunityMarketAlbumAction.Search -> if (action.query != query) {
                query = action.query
                load(0)
            }
            is CommunityMarketAlbumAction.SetPriceRange -> if (action.min != priceFrom || action.max != priceTo) {
                priceFrom = action.min
                priceTo = action.max
                load(0)
            }
            is CommunityMarketAlbumAction.SearchMode -> {
                searchMode = action.enabled
                // Redraws only goods already shown, with IDLE when more remain and DONE otherwise;
                // nothing is loaded.
                if (loaded && goods.isNotEmpty()) state.show(content(MarketAdapter.LoadState.IDLE.takeIf { goods.size < total } ?: MarketAdapter.LoadState.DONE))
            }
        }
    }

    /**
     * Empty goods count as a filter result only when one of these is set; otherwise an empty album
     * shows empty content.
     */
    private fun isFiltered() = priceFrom != null || priceTo != null || query.isNotEmpty()

    private fun load(offset: Int) {
        // Cancels a next-page load still running, so its page cannot be added to results for a new
        // filter. Next-page loads do not cancel anything.
        if (offset == 0) request?.dispose()
        loading = true
        when {
            // The first load shows the initial loader, later first-page loads a plain loader, and
            // next pages a footer under the goods.
            !loaded -> state.show(ViewState.InitialLoading())
            offset == 0 -> state.show(ViewState.Loading())
            else -> state.show(content(MarketAdapter.LoadState.LOADING))
        }
        // Every load sends the current sort, range and query, so all pages follow the same filter.
        val next = MarketGetMarketPage(ownerId, albumId, offset, PAGE_SIZE, sort, priceFrom, priceTo, query)
            .toUiObservable()
            .subscribe(
                { page ->
                    loading = false
                    loaded = true
                    // Example: 20 goods plus a 20-item page gives 40.
                    goods = if (offset == 0) page.items else goods + page.items
                    total = page.count
                    // A filter that finds nothing shows the empty state, with the query or null
                    // when there is none.
                    if (goods.isEmpty() && isFiltered()) {
                        state.show(ViewState.Empty(true, query.ifEmpty { null }))
                    } else {
                        // Example: 40 of 40 gives DONE, so the list shows no footer.
                        state.show(content(if (goods.size < total) MarketAdapter.LoadState.IDLE else MarketAdapter.LoadState.DONE))
                    }
                },
                { e ->
                    loading = false
                    // A failed next page keeps the goods shown with an error footer.
                    state.show(if (goods.isEmpty() || offset == 0) ViewState.Error(e) else content(MarketAdapter.LoadState.ERROR))
                },
            )
        // Kept so the next first-page load can cancel it.
        request = next
        // Also added to the group, so release cancels it.
        disposables.add(next)
    }

    private fun content(loadState: MarketAdapter.LoadState): ViewState.Content {
        // An open bound becomes 0: from 100 with no upper bound gives (100, 0). No bound at all
        // gives null.
        val range = if (priceFrom != null || priceTo != null) Pair(priceFrom ?: 0L, priceTo ?: 0L) else null
        // The currency comes from the first good that has a price, or "" when none has one.
        val currency = goods.firstNotNullOfOrNull { it.price?.currencyName } ?: ""
        return ViewState.Content(
            ViewState.ItemsUpdate(
                items = goods.map { MarketAdapter.Item.Product(it) },
                loadState = loadState,
                // Filtering by price applies to goods that have a price, or to a range already set.
                filterAvailable = range != null || goods.any { it.price != null },
            ),
            ViewState.PriceFilterUpdate(range, currency),
            searchMode,
        )
    }

    /**
     * The album's web address from the owner id, with an album section only when albumId is set.
     */
    private fun albumUrl(): String =
        "https://vk.com/market${ownerId.value}" + (albumId?.let { "?section=album_$it" } ?: "")

    /**
     * Cancels every load started, including the current request.
     */
    override fun release() {
        disposables.dispose()
    }

    companion object {
        /**
         * Goods asked for per page; the next offset is the number of goods already loaded.
         */
        const val PAGE_SIZE = 20
    }
}
