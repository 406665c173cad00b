package com.vk.ecomm.common.communities.reviews.feature

import com.vk.core.util.AppContextHolder
import com.vk.im.R
import xsna.CommunityReview
import xsna.CommunityReviewsParams
import xsna.CommunityReviewsState
import xsna.ReviewItem
import xsna.StateProperty

/**
 * Sets the part of the reviews' state that a step of a load gives: the reviews under the
 * community's rating, or the empty screen (which offers a review to anyone but the community's
 * admins).
 */
class ReviewsFeatureReducer {
    fun loading(state: CommunityReviewsState) = show(state, state.loading, Unit)

    fun failed(state: CommunityReviewsState) = show(state, state.error, Unit)

    fun refreshing(state: CommunityReviewsState, params: CommunityReviewsParams, rating: Float?, reviews: List<CommunityReview>) {
        // A refresh over no reviews keeps the empty screen until the answer comes.
        if (reviews.isEmpty()) return
        show(state, state.content, content(params, rating, reviews.size, reviews, isRefreshing = true))
    }

    fun loaded(state: CommunityReviewsState, params: CommunityReviewsParams, rating: Float?, total: Int, reviews: List<CommunityReview>) {
        if (reviews.isEmpty()) {
            val context = AppContextHolder.context
            val subtitle = rating?.let { context.getString(R.string.community_reviews_rating, it, params.rateCount ?: 0) }
            show(
                state, state.empty,
                CommunityReviewsState.Empty(
                    CommunityReviewsState.Header(
                        title = context.getString(R.string.community_reviews_empty),
                        subtitle = subtitle,
                        isSubtitleVisible = subtitle != null,
                        isActionVisible = !params.isCommunityAdmin,
                    )
                ),
            )
        } else {
            show(state, state.content, content(params, rating, total, reviews, isRefreshing = false))
        }
    }

    private fun content(params: CommunityReviewsParams, rating: Float?, total: Int, reviews: List<CommunityReview>, isRefreshing: Boolean): CommunityReviewsState.Content {
        val items = listOfNotNull<ReviewItem>(rating?.let { ReviewItem.Rating(it, total) }) + reviews.map { ReviewItem.Review(it) }
        return CommunityReviewsState.Content(
            items = items,
            isRefreshing = isRefreshing,
            // Without the rating row the list starts right under the toolbar, which then keeps its shadow.
            isShadowVisible = rating == null,
            isContentGroupVisible = !params.isCommunityAdmin,
        )
    }

    private fun <T : Any> show(state: CommunityReviewsState, part: StateProperty<T>, value: T) {
        listOf(state.loading, state.error, state.empty, state.content).filter { it !== part }.forEach { it.set(null) }
        part.set(value)
    }
}
