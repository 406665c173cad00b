package com.vk.dto.common.account

/**
 * Which autoplay settings the account may change: video autoplay and GIF autoplay.
 */
data class VideoConfig(
    private val videoAutoPlayAvailable: Boolean,
    private val gifAutoPlayAvailable: Boolean
) {
    fun isVideoAutoPlayAvailable(): Boolean = videoAutoPlayAvailable

    fun isGifAutoPlayAvailable(): Boolean = gifAutoPlayAvailable
}
