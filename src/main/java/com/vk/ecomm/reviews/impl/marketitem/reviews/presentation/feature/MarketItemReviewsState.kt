package com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature

import android.content.Context
import androidx.annotation.StringRes
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import xsna.MarketItemReview
import xsna.StateProperty

/** A row of a good's reviews: the filter by rating, or a review. */
sealed class MarketItemReviewRow {
    /** The ratings to filter by, and the one chosen (null for all). */
    class RatingFilter(val selected: Int?) : MarketItemReviewRow()

    class Review(val review: MarketItemReview) : MarketItemReviewRow()
}

/**
 * What a good's reviews screen shows, given once: one part at a time (a load, with whether it is a
 * pull-to-refresh; the reviews with the good; the error).
 */
class MarketItemReviewsState {
    val loading = StateProperty<Loading>()
    val content = StateProperty<Content>()
    val error = StateProperty<Unit>()

    class Loading(isRefreshing: Boolean) {
        val isRefreshing = StateProperty(isRefreshing)
    }

    class Content(reviews: List<MarketItemReviewRow>, productImage: Image?, productName: String, isActionButtonVisible: Boolean) {
        val reviews = StateProperty(reviews)
        val productImage = StateProperty<Image>(productImage)
        val productName = StateProperty(productName)
        val isActionButtonVisible = StateProperty(isActionButtonVisible)
    }
}

/** What a good's reviews screen asks of its feature. */
sealed class MarketItemReviewsAction {
    /** The screen is created; whether reviews may show their images. */
    class Init(val imagesEnabled: Boolean) : MarketItemReviewsAction()

    object Refresh : MarketItemReviewsAction()

    object LoadMore : MarketItemReviewsAction()

    /** The button that writes a review. */
    object ActionButtonClick : MarketItemReviewsAction()

    /** A rating of the filter: the reviews of that rating, or all of them again. */
    class RatingClick(val rating: Int) : MarketItemReviewsAction()

    sealed class ReviewItem : MarketItemReviewsAction() {
        class UserClick(val userId: UserId) : ReviewItem()

        class ReviewClick(val userId: UserId, val rating: Int, val reviewId: String) : ReviewItem()

        class ReviewNumberClick(val rating: Int, val reviewNumber: Int) : ReviewItem()
    }
}

/** A text of the screen: a resource. */
class ReviewsText(@StringRes val resId: Int) {
    fun resolve(context: Context): CharSequence = context.getString(resId)
}

/** The one-off events of a good's reviews that the screen carries out itself. */
sealed class MarketItemReviewsEvent {
    class CopyToClipboard(val text: CharSequence) : MarketItemReviewsEvent()

    class ShowMessage(val message: ReviewsText) : MarketItemReviewsEvent()
}

/** The screens a good's reviews open. */
sealed class MarketItemReviewsCommand {
    class OpenProfile(val userId: UserId) : MarketItemReviewsCommand()

    class WriteReview(val ownerId: UserId, val itemId: Long) : MarketItemReviewsCommand()
}
