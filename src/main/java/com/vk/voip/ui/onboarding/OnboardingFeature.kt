package com.vk.voip.ui.onboarding

import android.content.Context
import com.vk.voip.ui.onboarding.features.FeatureId

/** The call's tips: it remembers, across calls, which features the user has already used. */
class OnboardingFeature(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun dispatch(action: OnboardingAction) {
        when (action) {
            is OnboardingAction.FeatureUsed -> prefs.edit().putBoolean(action.featureId.name, true).apply()
        }
    }

    fun isFeatureUsed(featureId: FeatureId): Boolean = prefs.getBoolean(featureId.name, false)

    private companion object {
        const val PREFS_NAME = "voip_onboarding"
    }
}
