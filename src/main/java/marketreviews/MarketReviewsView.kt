package marketreviews

import com.vk.dto.common.data.VKList
import com.vk.dto.market.reviews.MarketReview
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The reviews screen as its presenter sees it.
 */
interface MarketReviewsView {
    /** Attaches the list's adapter and decorations again. */
    fun reinitList()

    /** Ties a load to the screen's lifetime. */
    fun trackDisposable(d: Disposable?)

    /** A page of reviews; the first one ([showHeader]) comes under the good's header. */
    fun showReviews(orders: VKList<MarketReview>, showHeader: Boolean)

    fun onError()
}
