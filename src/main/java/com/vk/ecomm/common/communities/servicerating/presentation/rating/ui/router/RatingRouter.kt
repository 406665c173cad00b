package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.router

import androidx.fragment.app.Fragment
import com.vk.ecomm.common.communities.servicerating.presentation.benefits.CommunityServiceRatingBenefitListFragment
import com.vk.ecomm.common.communities.servicerating.presentation.rating.feature.RatingNavigation

/** Opens the screens the service rating leads to. */
class RatingRouter(private val fragment: Fragment) {
    fun navigate(action: RatingNavigation) {
        // Nothing opens once the screen has left its activity.
        val context = fragment.context ?: return
        when (action) {
            is RatingNavigation.Benefits -> CommunityServiceRatingBenefitListFragment.ListBuilder(action.block).open(context)
        }
    }
}
