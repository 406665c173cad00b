package com.vk.libvideo.autoplay

import android.text.TextUtils
import com.syvitix.android.media.VideoAutoPlayer
import com.syvitix.android.media.VideoAutoPlayerFactory
import com.syvitix.android.media.VideoPlayerListener
import com.syvitix.android.media.VideoTracker
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.libvideo.ad.AdsDataProvider
import com.vk.libvideo.exceptions.RestrictedVideoFileException
import com.vk.media.player.video.VideoTextureView
import one.video.player.OneVideoPlayer
import xsna.ShoppableInfo

/**
 * One video's autoplay: the video with the ad source that plays before it, the config it plays
 * by, and the player its source was assigned to. A new config refreshes the player while the
 * user's autoplay setting allows it (AutoPlayChangeObserver).
 */
class VideoAutoPlay(
    var videoFile: VideoFile,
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

    /** The full-screen playback of this video, shared with the other screens that show it. */
    private val playback: VideoAutoPlayer
        get() = VideoAutoPlayerFactory.getInstance().getAutoPlayer(videoFile)

    fun getRef(): String? = playback.origin

    fun getTrackCode(): String? = videoFile.trackCode

    /** A copy of the video, for arguments that outlive this autoplay. */
    fun copyVideoFile(): VideoFile = Serializer.copy(videoFile) as VideoFile

    fun getStatsProvider(): VideoTracker = playback.videoTracker

    fun isPlaying(): Boolean = playback.isPlaying()

    fun isCompleted(): Boolean = playback.isEnded()

    fun start(fromUser: Boolean) {
        pausedByScreen = false
        playback.start(fromUser)
    }

    fun isPrepared(): Boolean = playback.videoPlayer?.isPrepared() == true

    /** Prepared and not failed: the player can play on. */
    fun isReady(): Boolean = isPrepared() && !playback.hasError()

    /** Readies the player without playing; the user's play starts it. */
    fun prepare() {
        playback.setAutoPlay(false)
        playback.start(false)
    }

    fun play() {
        pausedByScreen = false
        playback.setPaused(false)
    }

    fun pause() {
        pausedByScreen = true
        playback.pause()
    }

    /** Stops the playback; the player is released too when [release] is set. */
    fun stop(release: Boolean) = if (release) playback.release() else playback.stop()

    /** A step of the fast seek: forward for a positive [direction], back for a negative one. */
    fun onSeek(direction: Int) {
        if (direction != 0) playback.fastSeek(direction > 0)
    }

    fun getVolume(): Float = playback.videoPlayer?.volume ?: 1f

    fun setVolume(volume: Float) {
        playback.videoPlayer?.setVolume(volume)
    }

    /** Whether an ad plays in place of the video now. */
    data class AdState(val isShowing: Boolean)

    /** The products of a shoppable video, with its panel's state; null for a video that sells nothing. */
    var shoppableInfo: ShoppableInfo? = null

    private var target: VideoTextureView? = null
    private var pausedByScreen = false

    /** Shows the playback on [target] and reports its state to [listener] (the view with the controls); [tag] names the screen. */
    fun attach(tag: String, target: VideoTextureView, listener: VideoPlayerListener) {
        this.target = target
        playback.setVideoView(target)
        playback.attach(listener)
    }

    /** [listener] no longer hears the playback, which leaves its surface. */
    fun detach(listener: VideoPlayerListener) {
        playback.removePlayerListener(listener)
        target = null
    }

    fun isAttachedTo(view: VideoTextureView): Boolean = target === view

    /** Started, not playing, not ended and not failed, and not paused by a screen: the user paused it. */
    fun isPausedByUser(): Boolean =
        playback.isStarted() && !playback.isPlaying() && !playback.isEnded() && !playback.hasError() && !pausedByScreen

    fun getAdState(): AdState = AdState(playback.isAdVisible())

    /** In seconds. */
    fun getDuration(): Long = videoFile.duration.toLong()

    /** In ms; -1 while nothing plays. */
    fun getPosition(): Long = playback.videoPlayer?.position()?.toLong() ?: -1L

    fun setQuality(quality: Int) = playback.setQuality(quality)

    fun isPreparing(): Boolean = playback.isLoading()

    fun isLive(): Boolean = videoFile.isLive()

    fun stop() = stop(false)

    /** The screen holding the video came to the front: a play the screen paused goes on. */
    fun onFocusGained() {
        if (pausedByScreen && playback.isStarted()) play()
    }

    /** The screen holding the video lost the front: the play pauses until it comes back. */
    fun onFocusLost() {
        if (playback.isPlaying()) pause()
    }

    /** The dialog showing the video is hidden. */
    fun onDialogHidden() = onFocusLost()

    fun getTracker(): VideoTracker = playback.videoTracker

    fun getPlaybackState(): com.syvitix.android.media.AutoPlay = playback

    fun attachTo(tag: String, target: VideoTextureView, listener: VideoPlayerListener) = attach(tag, target, listener)

    /** Puts the playback back on the view it was shown on. */
    fun restoreState() = playback.restore()

    fun isDetachedFromView(): Boolean = target == null

    private fun hasFile(): Boolean = listOf(
        videoFile.urlLevel2, videoFile.urlLevel3, videoFile.urlLevel4, videoFile.urlLevel5,
        videoFile.urlLevel6, videoFile.urlLevel7, videoFile.urlLevel8,
    ).any { !TextUtils.isEmpty(it) }
}
