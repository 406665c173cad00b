package com.vk.upload.video.fragments

import androidx.annotation.StringRes
import xsna.R

/** The tabs of the video publishing screen, by title. */
enum class VideoPublishTabData(@StringRes val title: Int) {
    Clip(R.string.video_publish_clip),
}
