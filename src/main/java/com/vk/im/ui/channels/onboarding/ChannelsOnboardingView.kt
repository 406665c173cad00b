package com.vk.im.ui.channels.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.R
import com.vk.im.ui.ChannelsBannerController

/**
 * The onboarding banner that points at the channels carousel. It shows while the controller
 * says so and the carousel is on screen; its close button tells the controller.
 */
class ChannelsOnboardingView(
    private val bannerContainer: ViewGroup,
    private val carouselContainer: View,
    private val controller: ChannelsBannerController
) {
    private val banner: View = LayoutInflater.from(bannerContainer.context)
        .inflate(R.layout.im_channels_onboarding_banner, bannerContainer, false)

    init {
        bannerContainer.addView(banner)
        banner.findViewById<View>(R.id.channels_onboarding_close)!!.setOnClickListener { controller.onBannerClosed() }
        controller.setListener { visible -> update(visible) }
    }

    private fun update(visible: Boolean) {
        val shown = visible && carouselContainer.visibility == View.VISIBLE
        bannerContainer.visibility = if (shown) View.VISIBLE else View.GONE
    }

    fun destroy() {
        controller.setListener(null)
        bannerContainer.removeView(banner)
    }
}
