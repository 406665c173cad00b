package xsna

import com.vk.dto.common.Good
import com.vk.dto.common.data.VKList
import io.reactivex.Observable

/** The goods search's pages: from the cache when loaded before, else from the API, then kept. */
class MarketSearchRepository {
    fun search(api: MarketApiProvider.MarketApi, query: String, offset: Int, count: Int): Observable<VKList<Good>> {
        val cached = MarketSearchCache.get(query, offset, count)
        if (cached != null) {
            return Observable.just(cached)
        }
        return api.search(query, offset, count).doOnNext { MarketSearchCache.put(query, offset, count, it) }
    }
}
