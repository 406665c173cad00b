package com.vk.im.ui

import xsna.ChannelsPreferences
import xsna.ImFeatureFlags
import xsna.OnboardingStorage

/**
 * Decides when the channels onboarding banner shows: once the carousel has channels, with the
 * feature on, if the user never closed the banner and has not been shown it in an earlier run.
 * Lives as long as the dialogs screen.
 */
class ChannelsBannerController(
    private val preferences: ChannelsPreferences,
    private val onboardingStorage: OnboardingStorage,
    private val featureFlags: ImFeatureFlags
) {
    private var listener: ((Boolean) -> Unit)? = null

    var isVisible: Boolean = false
        private set

    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
        listener?.invoke(isVisible)
    }

    fun onCarouselNotEmpty() {
        if (isVisible) return
        if (!featureFlags.channelsFeature.isEnabled()) return
        if (preferences.isOnboardingBannerClosed || onboardingStorage.isShown(ONBOARDING_KEY)) return
        onboardingStorage.markShown(ONBOARDING_KEY)
        setVisible(true)
    }

    fun onBannerClosed() {
        preferences.isOnboardingBannerClosed = true
        setVisible(false)
    }

    fun release() {
        listener = null
    }

    private fun setVisible(visible: Boolean) {
        isVisible = visible
        listener?.invoke(visible)
    }

    companion object {
        const val ONBOARDING_KEY = "channels_carousel_onboarding"
    }
}
