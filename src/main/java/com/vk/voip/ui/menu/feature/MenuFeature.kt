package com.vk.voip.ui.menu.feature

import com.vk.voip.ui.onboarding.OnboardingFeature

/** The call screen's menu; it holds the onboarding that tells the user of the call's features. */
class MenuFeature(private val onboarding: OnboardingFeature) {
    fun onboarding(): OnboardingFeature = onboarding
}
