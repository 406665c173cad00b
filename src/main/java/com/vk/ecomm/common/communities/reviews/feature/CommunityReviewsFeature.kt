/*
 * Keeps the reviews fetched so far, their total and the rating in its own fields and passes them
 * to the reducer, which writes the shared state object that viewStates hands out. Load and Refresh
 * both fetch from offset 0 and replace the list, while LoadNextPage appends a page fetched from
 * the current size. A ReviewCreated result's error and success are each handled if present.
 * One-off outputs go out through three streams: render commands, events for the actions delegate,
 * and effects such as links and toasts.
 */
package com.vk.ecomm.common.communities.reviews.feature

import com.vk.api.base.ApiErrors
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import shared.MviFeature
import xsna.CommunityReview
import xsna.CommunityReviewsAction
import xsna.CommunityReviewsEffect
import xsna.CommunityReviewsParams
import xsna.CommunityReviewsState
import xsna.Effects
import xsna.ReviewsDelegateEvent
import xsna.ReviewsRenderCommand

/**
 * A community's reviews: loads them a page at a time (market.getCommunityReviews) with the
 * community's rating; a failed first page shows the error, a failed next page a snackbar. A review
 * added elsewhere reloads the list and tells so; its error is shown as a toast.
 */
class CommunityReviewsFeature(
    private val stub: CommunityReviewsParams,
    private val reducer: ReviewsFeatureReducer,
) : MviFeature<CommunityReviewsState, CommunityReviewsAction> {

    /** A page of reviews with the community's rating (null while it has none) and their total. */
    class Page(val count: Int, val rating: Float?, val items: List<CommunityReview>)

    private val state = CommunityReviewsState()
    private val disposables = CompositeDisposable()
    private var reviews: List<CommunityReview> = emptyList()
    private var total = 0
    /**
     * Starts from the rating passed in, so it can show before the first page arrives; a page
     * without a rating falls back to it again.
     */
    private var rating: Float? = stub.rateValue
    /**
     * Set while a request is out, so scrolling does not ask twice for the same next page.
     */
    private var loading = false

    val renderCommands = Effects<ReviewsRenderCommand>()
    val delegateEvents = Effects<ReviewsDelegateEvent>()
    val effects = Effects<CommunityReviewsEffect>()

    override fun viewStates(): Observable<CommunityReviewsState> = Observable.just(state)

    override fun accept(action: CommunityReviewsAction) {
        when (action) {
            CommunityReviewsAction.Load -> {
                reducer.loading(state)
                load(0)
            }
            CommunityReviewsAction.Refresh -> {
                reducer.refreshing(state, stub, rating, reviews)
                load(0)
            }
            // A next page only while one is missing and none is loading.
            CommunityReviewsAction.LoadNextPage -> if (!loading && reviews.isNotEmpty() && reviews.size < total) load(reviews.size)
            // Without a community id the tap does nothing.
            CommunityReviewsAction.AddReview -> stub.communityId?.let { delegateEvents.emit(ReviewsDelegateEvent.AddReview(it)) }
            is CommunityReviewsAction.OpenAuthor -> effects.emit(CommunityReviewsEffect.OpenLink("https://vk.com/id${action.authorId}"))
            is CommunityReviewsAction.ReviewCreated -> {
                val result = action.result
                // The error and the success are checked independently; only a success reloads,
                // from offset 0, under the refreshing rows.
                result.errorResult?.let { effects.emit(CommunityReviewsEffect.ShowToast(it.errorMessage)) }
                result.successResult?.let {
                    renderCommands.emit(ReviewsRenderCommand.ShowReviewAdded(it.title, it.message))
                    reducer.refreshing(state, stub, rating, reviews)
                    load(0)
                }
            }
        }
    }

    private fun load(offset: Int) {
        // A missing community id falls back to the default id instead of skipping the request.
        val communityId = stub.communityId ?: UserId.DEFAULT
        loading = true
        disposables.add(
            GetReviews(communityId, offset).toUiObservable().subscribe(
                { page ->
                    loading = false
                    // Offset 0 replaces the list and any other offset appends: with 20 reviews
                    // shown and a total of 45, the next page loads from offset 20 and the list
                    // grows to 40.
                    reviews = if (offset == 0) page.items else reviews + page.items
                    total = page.count
                    rating = page.rating ?: stub.rateValue
                    reducer.loaded(state, stub, rating, total, reviews)
                },
                { e ->
                    loading = false
                    // Only a failed first page replaces the screen with the error. A failed next
                    // page keeps the shown reviews and shows a snackbar, and since loading is
                    // cleared, a later scroll can try again.
                    if (offset == 0) {
                        reducer.failed(state)
                    } else {
                        effects.emit(CommunityReviewsEffect.ShowErrorSnackbar)
                    }
                    com.vk.log.L.w("community reviews", ApiErrors.getMessage(AppContextHolder.context, e))
                },
            )
        )
    }

    override fun release() {
        disposables.dispose()
    }

    private class GetReviews(communityId: UserId, offset: Int) : ApiRequest<Page>("market.getCommunityReviews") {
        init {
            // The community is sent as a positive number with the id's sign dropped; for example,
            // -123 is sent as 123.
            param("group_id", Math.abs(communityId.value))
            param("offset", offset)
            param("count", PAGE_SIZE)
        }

        override fun parse(r: JSONObject): Page {
            val response = r.getJSONObject("response")
            val items = response.getJSONArray("items")
            return Page(
                response.optInt("count"),
                if (response.isNull("rating") || !response.has("rating")) null else response.getDouble("rating").toFloat(),
                (0 until items.length()).map { i ->
                    val o = items.getJSONObject(i)
                    // Missing review fields take the opt getters' defaults instead of failing the
                    // page, while a missing response or items array throws and fails the whole
                    // request.
                    CommunityReview(o.optLong("id"), o.optLong("author_id"), o.optString("author_name"), o.optInt("rating"), o.optString("text"))
                },
            )
        }
    }

    companion object {
        /**
         * Sent as count, so a full page holds 20 reviews and the next offset grows by 20.
         */
        const val PAGE_SIZE = 20
    }
}
