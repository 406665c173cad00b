/*
 * Lists the onboarding targets a community page can point out, each pairing the hint id that
 * canShow looks up among stored hints with the string resource shown as the tip's text.
 */
package com.vk.profile.community.impl.onboarding.community_tooltips_popup

import androidx.annotation.StringRes
import profile.R
import shared.PopupsController

/** What an admin's community page points out to its admin, each once. */
enum class CommunityPopupTarget(override val hintId: String, @StringRes val text: Int) : PopupsController.Target {
    AVATAR("community:onboarding_avatar", R.string.community_popup_avatar),
    ADD_POST("community:onboarding_add_post", R.string.community_popup_add_post),
    ADD_PRODUCTS("community:onboarding_add_products", R.string.community_popup_add_products),
    ADD_SERVICES("community:onboarding_add_services", R.string.community_popup_add_services),
}
