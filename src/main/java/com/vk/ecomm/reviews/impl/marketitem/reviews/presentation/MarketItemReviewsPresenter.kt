package com.vk.ecomm.reviews.impl.marketitem.reviews.presentation

import androidx.fragment.app.Fragment
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsAction
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsCommand
import xsna.LinkHandler

/**
 * Carries out the commands of a good's reviews: a profile opens as the author's page; writing a
 * review opens the good's review page.
 */
class MarketItemReviewsPresenter(
    private val fragment: Fragment,
    val dispatch: (MarketItemReviewsAction) -> Unit,
) {
    fun handle(command: MarketItemReviewsCommand) {
        // Nothing opens once the screen has left its activity.
        val context = fragment.context ?: return
        when (command) {
            is MarketItemReviewsCommand.OpenProfile -> LinkHandler.get().open(context, "https://vk.com/id${command.userId.value}")
            is MarketItemReviewsCommand.WriteReview ->
                LinkHandler.get().open(context, "https://vk.com/product${command.ownerId.value}_${command.itemId}?w=review")
        }
    }
}
