package xsna

import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import io.reactivex.Observable

/** Loads a market's goods (market.get) a page at a time. */
class MarketGoodsRepository {
    class Page(val count: Int, val items: List<Good>)

    fun getGoods(ownerId: UserId, offset: Int, count: Int): Observable<Page> =
        MarketPageRequest("market.get", ownerId, offset, count) { Good(it, null) }.toUiObservable()
            .map { (total, items) -> Page(total, items) }
}
