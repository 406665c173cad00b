/*
 * These are the inputs that the actor's act() switches on. Objects are for navigation, closing,
 * retrying and opening things; classes carry text the user typed or a place they picked.
 */
package com.vk.profile.onboarding.impl

import android.net.Uri

/** What the user does on the community onboarding. */
sealed class CommunityOnboardingAction {
    object Next : CommunityOnboardingAction()

    object Back : CommunityOnboardingAction()

    object Close : CommunityOnboardingAction()

    object ConfirmExit : CommunityOnboardingAction()

    object Retry : CommunityOnboardingAction()

    object ChangeCover : CommunityOnboardingAction()

    object OpenCommunity : CommunityOnboardingAction()

    object Finish : CommunityOnboardingAction()

    class CoverSelected(val uri: Uri) : CommunityOnboardingAction()

    class DescriptionChanged(val text: String) : CommunityOnboardingAction()

    class WebsiteChanged(val text: String) : CommunityOnboardingAction()

    /**
     * The name may be null; the view then shows its no-city text.
     */
    class CitySelected(val id: Int, val name: String?) : CommunityOnboardingAction()

    class CountrySelected(val id: Int, val name: String?) : CommunityOnboardingAction()
}
