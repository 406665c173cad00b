package com.vk.api.market

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Good
import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A page of a market's goods (market.get): of one album when albumId is given, in the sort
 * order, within the price range and matching the query when they are given.
 */
class MarketGetMarketPage(
    ownerId: UserId,
    albumId: Int?,
    offset: Int,
    count: Int,
    sort: SortType = SortType.byDefault,
    priceFrom: Long? = null,
    priceTo: Long? = null,
    query: String? = null,
) : ApiRequest<MarketGetMarketPage.Page>("market.get") {

    /** The sort orders of a market's goods, as the API names them (sort, and rev for descending). */
    enum class SortType(val apiSort: Int, val rev: Boolean) {
        byDefault(0, false),
        byAddDate(1, true),
        byPriceAsk(2, false),
        byPriceDesc(2, true),
    }

    /** A page of goods; market.get tells with it whether the shop's cart is on, how many of its goods the viewer's cart holds and, to its managers, where its goods are edited. */
    class Page(val count: Int, val items: List<Good>, val cartQuantity: Int = 0, val isMarketCartEnabled: Boolean = false, val editUrl: String? = null)

    /**
     * A page of the shop screen: its goods with their total, the market's albums (on a first
     * page), the price bounds and currency of the goods, and the album the goods are of.
     */
    class Response : VKList<Good>() {
        @JvmField var albums: VKList<GoodAlbum>? = null
        @JvmField var editUrl: String? = null
        @JvmField var hasMarket = false
        @JvmField var minPrice = 0L
        @JvmField var maxPrice = 0L
        @JvmField var currency: String? = null
        @JvmField var albumTitle: String? = null
        @JvmField var albumId = 0
        @JvmField var cartQuantity = 0
        @JvmField var isMarketCartEnabled = false
    }

    init {
        param("owner_id", ownerId.value)
        albumId?.let { param("album_id", it) }
        param("offset", offset)
        param("count", count)
        param("sort", sort.apiSort)
        param("rev", if (sort.rev) 1 else 0)
        priceFrom?.let { param("price_from", it) }
        priceTo?.let { param("price_to", it) }
        if (!query.isNullOrEmpty()) param("q", query)
    }

    override fun parse(r: JSONObject): Page {
        val response = r.getJSONObject("response")
        val items = response.getJSONArray("items")
        return Page(response.optInt("count"), (0 until items.length()).map { Good(items.getJSONObject(it), null) },
            response.optInt("cart_quantity"), response.optBoolean("is_market_cart_enabled"), response.optString("edit_url").ifEmpty { null })
    }
}
