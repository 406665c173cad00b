/*
 * Feeds a good's reviews to a PaginationHelper. reload and loadNext each build one
 * market.getReviews request for a page at an offset, and the helper later hands the resulting
 * observable to onNewData. onNewData passes the page's total to the helper and the page to the
 * view, with isReload marking the first page. On an error it logs the error and reports it to the
 * view instead. Each subscription goes to the view, so the screen's lifetime ends it.
 */
package marketreviews

import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.market.reviews.MarketReview
import com.vk.lists.PaginationHelper
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * Loads a good's reviews page by page (market.getReviews) for the reviews screen.
 */
class MarketReviewsPresenter(
    private val view: MarketReviewsView,
    private val ownerId: UserId,
    private val itemId: Long
) : PaginationHelper.PagedDataProviderWithOffset<VKList<MarketReview>>, BaseMvpPresenter {

    /**
     * A reload always asks again from offset 0, whether it came from pull-to-refresh or not.
     */
    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<VKList<MarketReview>> =
        loadNext(0, helper)

    /** Pages come on the main thread, so the screen shows each before the pagination looks at it. */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VKList<MarketReview>> =
        GetReviews(ownerId, itemId, offset, helper.pageSize).toObservable().observeOn(AndroidSchedulers.mainThread())

    override fun onNewData(observable: Observable<VKList<MarketReview>>, isReload: Boolean, helper: PaginationHelper) {
        val disposable = observable.subscribe({ reviews ->
            helper.setTotalCount(reviews.total)
            view.showReviews(reviews, isReload)
        }, { error ->
            L.e(error)
            view.onError()
        })
        // The view tracks RxJava 3 disposables, but this subscription is an RxJava 2 one, so a
        // wrapper disposes it.
        view.trackDisposable(io.reactivex.rxjava3.disposables.Disposable.fromAction { disposable.dispose() })
    }

    private class GetReviews(ownerId: UserId, itemId: Long, offset: Int, count: Int) :
        ApiRequest<VKList<MarketReview>>("market.getReviews") {
        init {
            param("owner_id", ownerId.value)
            param("item_id", itemId)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): VKList<MarketReview> {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            val list = VKList<MarketReview>((0 until items.length()).map { MarketReview.parser.parse(items.getJSONObject(it)) })
            // The total is the answer's count, or the number of parsed items when count is absent;
            // for example, 20 items and no count give a total of 20.
            list.setTotal(response.optInt("count", list.size))
            return list
        }
    }
}
