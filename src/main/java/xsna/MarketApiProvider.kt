/*
 * Gives the goods search one shared MarketApi. Its search sends market.search with q, offset and
 * count and reads the answer into a VKList of goods. This MarketApi is the nested class below, not
 * the top-level class with the same name.
 */
package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Good
import com.vk.dto.common.data.VKList
import io.reactivex.Observable
import org.json.JSONObject

/** The market's API methods that the goods search calls. */
object MarketApiProvider {
    private val api = MarketApi()

    @JvmStatic
    fun get(): MarketApi = api

    class MarketApi {
        /** market.search: the goods whose title holds [query], [count] of them from [offset]. */
        fun search(query: String, offset: Int, count: Int): Observable<VKList<Good>> =
            MarketSearchRequest(query, offset, count).toObservable()
    }

    private class MarketSearchRequest(query: String, offset: Int, count: Int) : ApiRequest<VKList<Good>>("market.search") {
        init {
            param("q", query)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): VKList<Good> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val goods = VKList<Good>()
            // Each item becomes a Good built from its JSON object, in the order the server sent
            // them.
            for (i in 0 until items.length()) {
                goods.add(Good(items.getJSONObject(i), null))
            }
            // total is the server's count when present, otherwise the number of items read, so an
            // answer without count reports its own size.
            goods.total = response.optInt("count", goods.size)
            return goods
        }
    }
}
