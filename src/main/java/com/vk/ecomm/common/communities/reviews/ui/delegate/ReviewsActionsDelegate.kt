package com.vk.ecomm.common.communities.reviews.ui.delegate

import android.content.Context
import com.vk.core.fragments.FragmentHost
import xsna.LinkHandler
import xsna.ReviewsDelegateEvent
import xsna.UiEvent
import xsna.UiEventListener

/**
 * Carries out what the reviews' actions open: adding a review opens the community's review page;
 * the answer comes back as the review screen's result through the host's fragments.
 */
class ReviewsActionsDelegate(
    private val context: Context,
    val listener: UiEventListener<UiEvent>,
    val host: FragmentHost,
) {
    fun handle(event: ReviewsDelegateEvent) {
        when (event) {
            is ReviewsDelegateEvent.AddReview ->
                LinkHandler.get().open(context, "https://vk.com/reviews-${Math.abs(event.communityId.value)}?act=add")
        }
    }
}
