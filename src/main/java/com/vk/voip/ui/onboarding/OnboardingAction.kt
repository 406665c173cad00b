package com.vk.voip.ui.onboarding

import com.vk.voip.ui.onboarding.features.FeatureId

sealed class OnboardingAction {
    /** The user has used the feature: its tip is shown no more. */
    data class FeatureUsed(val featureId: FeatureId) : OnboardingAction()
}
