package com.vk.ecomm.reviews.impl.marketitem.reviews.presentation

import androidx.fragment.app.Fragment
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsAction
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsCommand
import com.vk.ecomm.reviews.api.model.CreateMarketItemReviewArguments
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.CreateMarketItemReviewFragment
import xsna.LinkHandler

/**
 * Carries out the commands of a good's reviews: a profile opens as the author's page; writing a
 * review opens the review screen, whose result comes back to the reviews' onActivityResult.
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
                CreateMarketItemReviewFragment.FragmentBuilder(CreateMarketItemReviewArguments(command.ownerId, command.itemId))
                    .startForResult(fragment, CREATE_REVIEW_REQUEST)
        }
    }

    companion object {
        const val CREATE_REVIEW_REQUEST = 111722
    }
}
