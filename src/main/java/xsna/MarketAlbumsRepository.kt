/*
 * Turns one page of market.getAlbums into a Page. MarketPageRequest reads each item through
 * parseAlbum, and its total and items become count and items.
 */
package xsna

import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import org.json.JSONObject

/** Loads a market's albums (market.getAlbums) a page at a time. */
class MarketAlbumsRepository {
    class Page(val count: Int, val items: List<GoodAlbum>)

    fun getAlbums(ownerId: UserId, offset: Int, count: Int): Observable<Page> =
        MarketPageRequest("market.getAlbums", ownerId, offset, count, ::parseAlbum).toUiObservable()
            .map { (total, items) -> Page(total, items) }

    /**
     * A missing id or owner_id throws; other fields fall back to opt defaults (empty title, 0,
     * false), and the fourth argument is always null.
     */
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
