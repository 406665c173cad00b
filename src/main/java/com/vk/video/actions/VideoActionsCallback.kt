package com.vk.video.actions

import com.vk.dto.common.VideoFile

/** The views that show a video's actions. */
interface VideoActionsCallback {

    /** Told when the video they act on changes (another one, or the same one updated). */
    interface Listener {
        fun onVideoChanged(video: VideoFile)
    }
}
