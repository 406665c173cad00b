package com.vk.libvideo.autoplay

import android.text.TextUtils
import com.vk.dto.common.VideoFile
import com.vk.libvideo.ad.AdsDataProvider
import com.vk.libvideo.exceptions.RestrictedVideoFileException
import one.video.player.OneVideoPlayer

/**
 * One video's autoplay: the video with the ad source that plays before it, the config it plays
 * by, and the player its source was assigned to. A new config refreshes the player while the
 * user's autoplay setting allows it (AutoPlayChangeObserver).
 */
class VideoAutoPlay(
    val videoFile: VideoFile,
    private val adSource: AdsDataProvider? = null,
) {

    /** The video with its ad source; a null source plays the video alone. */
    data class VideoWithSource(val video: VideoFile, val source: AdsDataProvider?)

    var player: OneVideoPlayer? = null
        private set

    var config: AutoPlayConfig by AutoPlayChangeObserver(AutoPlayConfig(), this)

    /**
     * A restricted video fails with RestrictedVideoFileException; a video without any file to
     * play gives null.
     */
    fun createVideoSource(): Result<VideoWithSource?> = when {
        videoFile.isRestricted -> Result.failure(RestrictedVideoFileException(videoFile))
        !hasFile() -> Result.success(null)
        else -> Result.success(VideoWithSource(videoFile, adSource))
    }

    /** The player that now holds this video's source, or null once none does. */
    fun onSourceAssign(player: OneVideoPlayer?) {
        this.player = player
    }

    /** Starts the assigned player when the config lets the video play by itself, else pauses it. */
    fun refreshAutoPlay() {
        val player = player ?: return
        if (config.isAutoPlay) {
            player.play()
        } else {
            player.pause()
        }
    }

    private fun hasFile(): Boolean = listOf(
        videoFile.urlLevel2, videoFile.urlLevel3, videoFile.urlLevel4, videoFile.urlLevel5,
        videoFile.urlLevel6, videoFile.urlLevel7, videoFile.urlLevel8,
    ).any { !TextUtils.isEmpty(it) }
}
