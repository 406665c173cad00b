package com.vk.bridges

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/**
 * Settings of the video upload and playback side that other parts of the app read.
 */
interface UploadBridge {

    /** Media quality stats go to the secondary service ids (5d60 to 5d62). */
    fun useSecondarySvcids(): Boolean

    companion object {
        /** The bridge the app runs with: the server's toggle decides. */
        @JvmStatic
        var impl: UploadBridge = object : UploadBridge {
            override fun useSecondarySvcids(): Boolean = FeatureManager.isEnabled(Features.Type.FEATURE_VIDEO_SECONDARY_SVCIDS)
        }

        @JvmStatic
        fun get(): UploadBridge = impl
    }
}
