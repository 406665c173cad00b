/*
 * Each public method wraps a block of synchronous API calls in load and emits the single Response
 * that the block fills. goods sends a page request and copies the items, total, cart fields and
 * price range into a new Response. market.getAlbums and market.getAlbumById answers are turned
 * into GoodAlbum objects through album. When a page needs two requests, they run one after the
 * other inside the same block, and a request that throws turns the Observable into an error.
 */
package marketrequests

import com.vk.api.base.ApiRequest
import com.vk.api.market.MarketGetMarketPage
import com.vk.api.market.MarketGetMarketPage.SortType
import com.vk.dto.common.Good
import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * The pages of the shop screen: each sends market.get (the goods of a market, an album or a
 * search), market.getAlbums (the albums) or fave.getProducts, and reads the answer into one
 * [MarketGetMarketPage.Response].
 */
class MarketPageRequests {

    /** The market's goods, with its first [albumsCount] albums from [albumsOffset] on the first page. */
    fun getMarketPage(ownerId: UserId, count: Int, offset: Int, albumsCount: Int, albumsOffset: Int): Observable<MarketGetMarketPage.Response> =
        load {
            // Albums are added only to the first page (offset 0), so later pages carry goods
            // alone.
            goods(MarketGetMarketPage(ownerId, null, offset, count)).apply {
                if (offset == 0) albums = albums(ownerId, albumsCount, albumsOffset)
            }
        }

    fun getAlbums(ownerId: UserId, count: Int, offset: Int): Observable<MarketGetMarketPage.Response> =
        load { MarketGetMarketPage.Response().apply { albums = albums(ownerId, count, offset) } }

    /** The goods of the album [albumId], with its id and title as market.getAlbumById tells them (0 and none when it is not there). */
    fun getAlbumGoods(ownerId: UserId, count: Int, offset: Int, sort: SortType, price: Pair<Long, Long>?, albumId: Int?): Observable<MarketGetMarketPage.Response> =
        load {
            // Both price bounds are passed only when a range is given; a null range leaves both
            // unset.
            goods(MarketGetMarketPage(ownerId, albumId, offset, count, sort, price?.first, price?.second)).apply {
                val request = object : ApiRequest<GoodAlbum?>("market.getAlbumById") {
                    // Only the first item of the answer counts. An empty items array gives null,
                    // which leaves this response's album id and title as they were.
                    override fun parse(r: JSONObject): GoodAlbum? =
                        r.getJSONObject("response").getJSONArray("items").optJSONObject(0)?.let { album(it) }
                }
                request.param("owner_id", ownerId.value).param("album_ids", albumId.toString())
                request.executeSync()?.let {
                    this.albumId = it.id
                    albumTitle = it.title
                }
            }
        }

    fun searchGoods(ownerId: UserId, count: Int, offset: Int, sort: SortType, price: Pair<Long, Long>?, query: String?): Observable<MarketGetMarketPage.Response> =
        load { goods(MarketGetMarketPage(ownerId, null, offset, count, sort, price?.first, price?.second, query)) }

    /** The viewer's bookmarked goods. */
    fun getFaves(count: Int, offset: Int): Observable<MarketGetMarketPage.Response> =
        load {
            // Each bookmarked good is built from its item with no extra context (null). A missing
            // count reads as 0.
            val request = object : ApiRequest<MarketGetMarketPage.Page>("fave.getProducts") {
                override fun parse(r: JSONObject): MarketGetMarketPage.Page {
                    val response = r.getJSONObject("response")
                    val items = response.getJSONArray("items")
                    return MarketGetMarketPage.Page(response.optInt("count"), (0 until items.length()).map { Good(items.getJSONObject(it), null) })
                }
            }
            request.param("offset", offset).param("count", count)
            goods(request)
        }

    /**
     * fromCallable runs the block only when the Observable is subscribed, and again for each new
     * subscriber; an exception thrown by the block reaches the subscriber as an error.
     */
    private fun load(page: () -> MarketGetMarketPage.Response): Observable<MarketGetMarketPage.Response> =
        Observable.fromCallable(page).subscribeOn(Schedulers.io())

    /** The goods of a page, with the bounds and currency of their prices and the shop's cart. */
    private fun goods(request: ApiRequest<MarketGetMarketPage.Page>): MarketGetMarketPage.Response {
        // Blocks until the answer arrives, so it may run only inside load's work on the IO
        // scheduler.
        val page = request.executeSync()
        return MarketGetMarketPage.Response().apply {
            addAll(page.items)
            total = page.count
            // Every page read through goods marks the owner as having a market, even when the page
            // has no goods.
            hasMarket = true
            cartQuantity = page.cartQuantity
            isMarketCartEnabled = page.isMarketCartEnabled
            editUrl = page.editUrl
            // Goods without a price are skipped. With prices of 300 and 1200 the range is 300 to
            // 1200, and the currency of the first priced good is taken for all of them. With no
            // priced goods, the range and currency are left unset.
            val prices = page.items.mapNotNull { it.price }
            if (prices.isNotEmpty()) {
                minPrice = prices.minOf { it.amount }
                maxPrice = prices.maxOf { it.amount }
                currency = prices.first().currencyName
            }
        }
    }

    private fun albums(ownerId: UserId, count: Int, offset: Int): VKList<GoodAlbum> {
        val request = object : ApiRequest<VKList<GoodAlbum>>("market.getAlbums") {
            override fun parse(r: JSONObject): VKList<GoodAlbum> {
                val response = r.getJSONObject("response")
                val items = response.getJSONArray("items")
                // total is the server's count of all the albums, not the size of this page.
                return VKList<GoodAlbum>().apply {
                    for (i in 0 until items.length()) add(album(items.getJSONObject(i)))
                    total = response.optInt("count")
                }
            }
        }
        request.param("owner_id", ownerId.value).param("offset", offset).param("count", count)
        return request.executeSync()
    }

    /**
     * Missing fields read as 0, false or an empty title, and a missing photo becomes null.
     */
    private fun album(json: JSONObject) = GoodAlbum(
        json.optInt("id"),
        UserId(json.optLong("owner_id")),
        json.optString("title"),
        json.optJSONObject("photo")?.let { Photo(it) },
        json.optInt("count"),
        json.optInt("updated_time"),
        json.optInt("type"),
        json.optBoolean("is_main"),
        json.optBoolean("is_hidden"),
    )
}
