package com.vk.dto.common.clips

import java.io.Serializable

/**
 * The audio format of a recorded clip track (sample rate in Hz, channel count). Kept in editor
 * parcels as a value.
 */
data class AudioConfig(
    val sampleRate: Int,
    val channelCount: Int,
) : Serializable
