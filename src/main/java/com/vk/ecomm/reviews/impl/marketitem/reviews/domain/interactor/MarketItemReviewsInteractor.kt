package com.vk.ecomm.reviews.impl.marketitem.reviews.domain.interactor

import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import xsna.MarketItemReviewsRepository

/** Loads a good's reviews a page at a time, all of them or those of one rating. */
class MarketItemReviewsInteractor(private val repository: MarketItemReviewsRepository) {
    fun loadPage(ownerId: UserId, itemId: Long, offset: Int, rating: Int?): Observable<MarketItemReviewsRepository.Page> =
        repository.getReviews(ownerId, itemId, offset, PAGE_SIZE, rating)

    companion object {
        const val PAGE_SIZE = 20
    }
}
