package com.vk.ecomm.reviews.impl.marketitem.createreview.presentation

/** The one-off effects of the review screen of a good. */
sealed class CreateMarketItemReviewEffect {
    /** The screen closes and hands back the review it created (none when [reviewId] is null). */
    class CloseWithResult(private val reviewId: Long?, private val rating: Int, private val published: Boolean) :
        CreateMarketItemReviewEffect() {
        fun reviewId(): Long? = reviewId

        fun rating(): Int = rating

        fun isPublished(): Boolean = published
    }
}
