package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import org.json.JSONObject

/** Loads a market's goods (market.get) a page at a time. */
class MarketGoodsRepository {
    class Page(val count: Int, val items: List<Good>)

    fun getGoods(ownerId: UserId, offset: Int, count: Int): Observable<Page> =
        MarketGetGoods(ownerId, offset, count).toUiObservable()

    private class MarketGetGoods(ownerId: UserId, offset: Int, count: Int) : ApiRequest<Page>("market.get") {
        init {
            param("owner_id", ownerId.value)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            return Page(response.optInt("count"), (0 until items.length()).map { Good(items.getJSONObject(it), null) })
        }
    }
}
