package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import org.json.JSONObject

/** Loads a market's albums (market.getAlbums) a page at a time. */
class MarketAlbumsRepository {
    class Page(val count: Int, val items: List<GoodAlbum>)

    fun getAlbums(ownerId: UserId, offset: Int, count: Int): Observable<Page> =
        MarketGetAlbums(ownerId, offset, count).toUiObservable()

    private class MarketGetAlbums(ownerId: UserId, offset: Int, count: Int) : ApiRequest<Page>("market.getAlbums") {
        init {
            param("owner_id", ownerId.value)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            return Page(response.optInt("count"), (0 until items.length()).map { parseAlbum(items.getJSONObject(it)) })
        }

        private fun parseAlbum(o: JSONObject) = GoodAlbum(
            o.getInt("id"),
            UserId(o.getLong("owner_id")),
            o.optString("title"),
            null,
            o.optInt("count"),
            o.optInt("updated_time"),
            o.optInt("type"),
            o.optBoolean("is_main"),
            o.optBoolean("is_hidden"),
        )
    }
}
