package com.syvitix.android.media

import com.vk.dto.common.VideoFile

/** Keeps one player per video (by owner and id), so a screen that opens a video takes over its playback. */
class VideoAutoPlayerFactory private constructor() {

    private val players = HashMap<String, VideoAutoPlayer>()

    fun getAutoPlayer(file: VideoFile): VideoAutoPlayer =
        players.getOrPut("${file.ownerId.value}_${file.videoId}") { VideoAutoPlayer(file) }

    fun release(file: VideoFile) {
        players.remove("${file.ownerId.value}_${file.videoId}")?.stop()
    }

    companion object {
        private val instance = VideoAutoPlayerFactory()

        @JvmStatic
        fun getInstance(): VideoAutoPlayerFactory = instance
    }
}
