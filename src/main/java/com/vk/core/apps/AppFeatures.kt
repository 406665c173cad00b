package com.vk.core.apps

import com.vk.toggle.Features

/** Whether the video player offers casting to a TV (the cast toggle). */
object AppFeatures {
    fun isEnabled(): Boolean = Features.Type.FEATURE_VIDEO_CAST.isEnabled()
}
