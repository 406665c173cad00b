package com.vk.reefton.dto

/** Why a tracker asks for a snapshot. */
enum class ReefRequestReason {
    BITRATE_CHANGED_AUTOMATICALLY,
    BITRATE_CHANGED_MANUALLY
}
