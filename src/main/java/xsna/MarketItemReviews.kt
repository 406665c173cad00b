package xsna

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.log.L
import io.reactivex.Observable
import org.json.JSONObject

/** The app's API client. */
object ApiProvider {
    @JvmStatic
    fun get(): ApiClient = ApiClients.get()
}

/** A review of a good. */
class MarketItemReview(val id: String, val userId: UserId, val authorName: String, val rating: Int, val text: String)

/** Loads a good's reviews (market.getReviews) a page at a time, all of them or those of one rating. */
class MarketItemReviewsRepository(private val client: ApiClient) {
    class Page(val count: Int, val items: List<MarketItemReview>)

    fun getReviews(ownerId: UserId, itemId: Long, offset: Int, count: Int, rating: Int?): Observable<Page> =
        client.execute(GetReviews(ownerId, itemId, offset, count, rating))

    private class GetReviews(ownerId: UserId, itemId: Long, offset: Int, count: Int, rating: Int?) : ApiRequest<Page>("market.getReviews") {
        init {
            param("owner_id", ownerId.value)
            param("item_id", itemId)
            param("offset", offset)
            param("count", count)
            rating?.let { param("rating", it) }
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            return Page(response.optInt("count"), (0 until items.length()).map { i ->
                val o = items.getJSONObject(i)
                MarketItemReview(o.optString("id"), UserId(o.optLong("author_id")), o.optString("author_name"), o.optInt("rating"), o.optString("text"))
            })
        }
    }
}

/** The stat events of a good's reviews; each is written to the app's log. */
class MarketItemReviewsAnalytics {
    fun logOpen(ownerId: UserId, itemId: Long) {
        L.d("market item reviews opened", ownerId.value, itemId)
    }

    fun logRatingFilter(rating: Int?) {
        L.d("market item reviews filtered", rating)
    }
}

/** Who the viewer is, for the reviews of goods. */
class MarketReviewsAuthInteractor {
    /** The signed-in user, or null. */
    fun currentUserId(): UserId? = ImAuth.restore(AppContextHolder.context)?.let { UserId(it) }
}

/** What the reviews of goods work with, made once per screen. */
class MarketReviewsComponent {
    private val auth = MarketReviewsAuthInteractor()

    fun authInteractor(): MarketReviewsAuthInteractor = auth

    fun marketReviewsRepository(): MarketReviewsRepository = MarketReviewsRepository(ApiProvider.get())
}

/** What a review row reports. */
interface ReviewItemListener {
    fun onUserClick(userId: UserId)

    fun onReviewClick(userId: UserId, rating: Int, reviewId: String)

    fun onRatingClick(rating: Int)

    fun onReviewNumberClick(rating: Int, reviewNumber: Int)
}

/** Asks for a list's next page. */
fun interface PaginationHelper {
    fun loadNext()
}

/** Asks its helper for the next page when a list is scrolled to within a few rows of its end. */
class PaginationScrollListener(private val helper: PaginationHelper) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0 && manager.findLastVisibleItemPosition() >= count - 3) {
            helper.loadNext()
        }
    }
}

/** A value made on first use. */
fun <T> lazyValue(init: () -> T): Lazy<T> = lazy(init)

/** The content of an MVI screen that names it as a view layout: a layout to inflate. */
sealed class ViewLayout : FragmentLayout() {
    class Resource(@androidx.annotation.LayoutRes val layoutId: Int) : ViewLayout()
}

/** What an MVI screen hands its feature on creation: the state it saved before a recreation. */
class FeatureInput(val savedState: android.os.Bundle?)
