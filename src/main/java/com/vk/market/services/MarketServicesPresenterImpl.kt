/*
 * Serves the paginator's pages: reload() and loadPage() both build a request through load(), and
 * onNewData() subscribes to it, appends the page to the view and sets the next offset. Changing
 * the query through setQuery clears and reloads the list only on a real change, while
 * setSearchParams only stores the params for the next request. Services received since the last
 * reload are kept in a list that feeds the filter sheet and the price flag. Subscriptions are
 * disposed in onDestroy.
 */
package com.vk.market.services

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.Good
import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.lists.ListPaginator
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import xsna.MarketItem
import xsna.MarketServicesView

/**
 * Loads a community's services a page at a time: its goods (market.get) in the screen's album or
 * section, by the query and the filters, or, on an albums-only screen, its albums
 * (market.getAlbums). The prices are shown when any service of the page has one.
 */
class MarketServicesPresenterImpl(
    private val view: MarketServicesView,
    private val ownerId: UserId,
    private val albumId: Int,
    private val section: String?,
    private val onlyAlbums: Boolean,
    private val isTablet: Boolean,
) : MarketServicesPresenter, ListPaginator.PagerDataProvider, BaseMvpPresenter {

    /**
     * Starts from the screen's section and album; replaced as a whole by setSearchParams.
     */
    private var params = MarketServicesSearchParams(section, albumId)
    private var query: String? = null
    /**
     * Every service received since the last reload, across pages.
     */
    private val loaded = ArrayList<MarketItem>()
    private val disposables = CompositeDisposable()

    /** A section's screen is titled by its section once the screen is shown. */
    override fun onStart() {
        if (section != null) {
            view.showTitle(section)
        }
    }

    override fun getOwnerId(): UserId = ownerId

    override fun getSection(): String? = section

    override fun getAlbumId(): Int = albumId

    override fun isOnlyAlbums(): Boolean = onlyAlbums

    /**
     * Search mode means a non-empty query.
     */
    override fun isSearchMode(): Boolean = !query.isNullOrEmpty()

    override fun getSearchParams(): MarketServicesSearchParams = params

    override fun setSearchParams(params: MarketServicesSearchParams) {
        this.params = params
        // No reload here; the new params take effect on the next request that load() builds.
        view.updateFilterHint()
    }

    override fun setQuery(query: String?, reload: Boolean) {
        // Null and "" count as equal, so setQuery("") after a null query does not reload.
        val changed = (query ?: "") != (this.query ?: "")
        this.query = query
        if (changed && reload) {
            view.clear()
            view.reload()
        }
    }

    override fun onFilterClick() {
        // A copy is passed, so pages loaded later do not change the list the filters already got.
        view.showFilters(loaded.toList(), null)
    }

    /**
     * A reload always starts at offset 0.
     */
    override fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable<Any> = load(0, helper.pageSize)

    override fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable<Any> =
        load(paginatedOffset, following.pageSize)

    override fun onNewData(obsListWall: Observable<Any>, isReload: Boolean, helper: ListPaginator) {
        // Errors go to view.onError; the subscription is disposed in onDestroy.
        disposables.add(obsListWall.subscribe({ page ->
            val list = page as VKList<*>
            if (isReload) {
                // Earlier pages are dropped before the fresh first page is shown.
                loaded.clear()
                view.clear()
            }
            if (onlyAlbums) {
                @Suppress("UNCHECKED_CAST")
                view.showAlbums(list as VKList<GoodAlbum>, false)
            } else {
                @Suppress("UNCHECKED_CAST")
                val items = list as VKList<MarketItem>
                loaded.addAll(items)
                // The flag covers every loaded service, not just this page, so once any price is
                // positive it stays true until a reload.
                view.showServices(items, loaded.any { (it.good.price?.amount ?: 0L) > 0L })
            }
            // Offset 20 with 20 items and a total of 45 gives "40"; offset 40 with 5 items gives
            // 45, which is not below 45, so paging stops. An empty page also stops it.
            val next = helper.getOffset() + list.size
            helper.setNextFrom(if (list.isNotEmpty() && next < list.total) next.toString() else null)
        }, { view.onError(it) }))
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    private fun load(offset: Int, count: Int): Observable<Any> {
        val request: ApiRequest<out VKList<*>> = if (onlyAlbums) {
            MarketGetServiceAlbums(ownerId, offset, count)
        } else {
            MarketGetServices(ownerId, params, query, offset, count)
        }
        // Widened to Any to fit the paginator's Observable<Any>; onNewData casts it back to
        // VKList.
        return request.toUiObservable().map { it as Any }
    }

    /** market.get: the community's services of one page, in the album and section, searched and filtered. */
    private class MarketGetServices(
        ownerId: UserId,
        params: MarketServicesSearchParams,
        query: String?,
        offset: Int,
        count: Int,
    ) : ApiRequest<VKList<MarketItem>>("market.get") {
        init {
            param("owner_id", ownerId.value)
            // An album id of 0 means no album, so the parameter is omitted.
            if (params.albumId != 0) param("album_id", params.albumId)
            params.sectionId?.let { param("section_id", it) }
            if (!query.isNullOrEmpty()) param("q", query)
            param("sort", params.sortType.sort)
            param("rev", params.sortType.rev)
            // A negative bound is left open; prices are in hundredths, as the filter sheet writes
            // them.
            if (params.priceFrom >= 0) param("price_from", params.priceFrom)
            if (params.priceTo >= 0) param("price_to", params.priceTo)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): VKList<MarketItem> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            // total comes from count and is 0 when absent, which ends paging after the first page.
            return VKList((0 until items.length()).map { MarketItem(Good(items.getJSONObject(it), null)) })
                .also { it.total = response.optInt("count") }
        }
    }

    /** market.getAlbums: the community's albums of services of one page. */
    private class MarketGetServiceAlbums(ownerId: UserId, offset: Int, count: Int) : ApiRequest<VKList<GoodAlbum>>("market.getAlbums") {
        init {
            param("owner_id", ownerId.value)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): VKList<GoodAlbum> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            return VKList((0 until items.length()).map {
                val o = items.getJSONObject(it)
                // id and owner_id are required (getInt and getLong throw without them); the other
                // fields fall back to defaults.
                GoodAlbum(o.getInt("id"), UserId(o.getLong("owner_id")), o.optString("title"), null, o.optInt("count"),
                    o.optInt("updated_time"), o.optInt("type"), o.optBoolean("is_main"), o.optBoolean("is_hidden"))
            }).also { it.total = response.optInt("count") }
        }
    }
}
