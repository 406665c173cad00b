/*
 * Drives one video's player for the views listening to it and for one autoplay listener. The
 * player is created on the first start, with a quality chosen from the network type, and reused
 * after that; the started, error and ended flags answer the views' state queries. A main-thread
 * Handler repeats a progress tick while playing, reporting position to everyone and firing
 * completion when the player ends. The views' Callback calls (load, play, stop, seek) map onto
 * start, resumePlayback and stop. Listener sets are copied before each notification, so a listener
 * may remove itself inside a callback.
 */
package com.syvitix.android.media

import autoplay.AutoPlayController
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import com.syvitix.android.cache.VideoCache
import com.syvitix.android.utils.ConnectionUtils
import com.vk.dto.common.VideoFile
import com.vk.media.player.VideoPlayer
import com.vk.statistic.Statistic

/**
 * One video's playback, shared by the screens that show it (a feed item, the full-screen
 * activity): it owns the player, tells its listeners (the views) what the player does and hands
 * the autoplay to the screen that owns it now.
 */
class VideoAutoPlayer(val videoFile: VideoFile, val origin: String? = null) : AutoPlay, VideoPlayerListener.Callback, AutoPlayController {

    /**
     * Keeps the order listeners were added in, and adding the same listener twice stores it once.
     */
    private val listeners = LinkedHashSet<VideoPlayerListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    private var error = false
    private var ended = false
    /**
     * True by default, so start plays without a user action unless setAutoPlay(false) was called.
     */
    private var autoPlay = true
    private var fullscreen = false
    /**
     * Kept so that a player created later in start gets the surface already set.
     */
    private var videoView: TextureView? = null

    val videoTracker = VideoTracker(videoFile)

    var videoPlayer: VideoPlayer? = null
        private set

    var autoPlayListener: AutoPlay.AutoPlayListener? = null
        private set

    override val player: VideoPlayer?
        get() = videoPlayer

    /**
     * Listeners get (position, duration) but the autoplay listener gets (duration, position),
     * matching their signatures. The tick reposts itself only while playing, so pausing ends the
     * loop; with no player it stops without reposting.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            val p = videoPlayer ?: return
            listeners.toList().forEach { it.onProgress(p.position(), p.duration()) }
            autoPlayListener?.onAutoPlayProgress(p.duration(), p.position())
            if (p.isEnded()) {
                onEnded()
            } else if (p.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS)
            }
        }
    }

    /**
     * Registering also gives the listener this object as its callback; removing detaches it again.
     */
    fun addPlayerListener(listener: VideoPlayerListener) {
        listeners.add(listener)
        listener.setCallback(this)
    }

    fun removePlayerListener(listener: VideoPlayerListener) {
        listeners.remove(listener)
        listener.detachCallback(this)
    }

    fun setAutoPlayListener(listener: AutoPlay.AutoPlayListener?) {
        autoPlayListener = listener
    }

    /**
     * Clears only when the given listener is the current one, so a screen that already handed the
     * autoplay on cannot clear its successor.
     */
    fun removeAutoPlayListener(listener: AutoPlay.AutoPlayListener) {
        if (autoPlayListener == listener) {
            autoPlayListener = null
        }
    }

    fun setAnalyticsData(referrer: String?, statistic: Statistic?, context: String?) {
        videoTracker.referrer = referrer
        videoTracker.statistic = statistic
        videoTracker.context = context
    }

    /**
     * Only marks fullscreen, while startFullscreen also tells the player.
     */
    fun prepareFullscreen() {
        fullscreen = true
    }

    fun startFullscreen() {
        fullscreen = true
        videoPlayer?.setFullScreen(true)
    }

    fun isFullscreen(): Boolean = fullscreen

    override fun isStarted(): Boolean = started

    override fun isActive(): Boolean = started && !error

    /**
     * A restricted video only reports error code 7 and leaves started as it was. Otherwise the
     * flags reset, the player is prepared and the views are told it is ready; it plays only if
     * autoPlay or fromUser is set, so start(false) after setAutoPlay(false) leaves it prepared but
     * paused, with no ticks.
     */
    override fun start(fromUser: Boolean) {
        if (videoFile.isRestricted) {
            fail(PlayerErrors.RESTRICTED)
            return
        }
        val p = videoPlayer ?: VideoPlayer(videoFile.duration * 1000, videoFile.width, videoFile.height).also {
            it.setQuality(VideoCache.getQuality(ConnectionUtils.currentNetworkType()))
            videoPlayer = it
        }
        started = true
        error = false
        ended = false
        p.setSurface(videoView)
        p.prepare()
        listeners.toList().forEach { it.onPlaybackReady() }
        autoPlayListener?.onAutoPlayPrepared(this)
        if (autoPlay || fromUser) {
            p.play()
            listeners.toList().forEach {
                it.onStart()
                it.onVideoSizeChanged(p.videoSize.width, p.videoSize.height)
                it.onFirstFrame()
            }
            autoPlayListener?.onAutoPlayStarted(this)
            // Removing before posting keeps a single tick loop, even when start runs twice.
            handler.removeCallbacks(progressTick)
            handler.post(progressTick)
        }
    }

    /**
     * The surface is set again so that the view just attached gets it.
     */
    override fun attach(listener: VideoPlayerListener?) {
        if (listener != null) {
            addPlayerListener(listener)
        }
        videoPlayer?.setSurface(videoView)
    }

    /**
     * Setting error makes isActive and canSeek false.
     */
    private fun fail(code: Int) {
        error = true
        listeners.toList().forEach { it.onError(PlayerErrors.getMessage(code)) }
    }

    private fun onEnded() {
        ended = true
        handler.removeCallbacks(progressTick)
        listeners.toList().forEach { it.onCompleted() }
        autoPlayListener?.onAutoPlayEnded(this)
    }

    override fun tracker(): VideoTracker = videoTracker

    override fun isPlaying(): Boolean = videoPlayer?.isPlaying() == true

    /**
     * Loading means started while the player is absent or not yet prepared.
     */
    override fun isLoading(): Boolean = started && videoPlayer?.isPrepared() != true

    override fun isBuffering(): Boolean = false

    override fun isEnded(): Boolean = ended || videoPlayer?.isEnded() == true

    override fun hasError(): Boolean = error

    override fun canSeek(): Boolean = videoPlayer?.isPrepared() == true && !error

    override fun isAdVisible(): Boolean = false

    override fun setVideoView(view: TextureView) {
        videoView = view
        videoPlayer?.setSurface(view)
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    override fun load(listener: VideoPlayerListener) {
        attach(listener)
        start(true)
    }

    override fun play(listener: VideoPlayerListener) {
        attach(listener)
        resumePlayback()
    }

    /**
     * With no player this falls back to a full start; otherwise it plays, clears ended and
     * restarts the tick, without telling the autoplay listener.
     */
    private fun resumePlayback() {
        val p = videoPlayer
        if (p == null) {
            start(true)
            return
        }
        p.play()
        ended = false
        listeners.toList().forEach { it.onStart() }
        handler.removeCallbacks(progressTick)
        handler.post(progressTick)
    }

    /**
     * Only sets the flag; it takes effect on the next start.
     */
    override fun requestPlay() {
        autoPlay = true
    }

    /**
     * With no player the seek is skipped, and resumePlayback then starts playback.
     */
    override fun restart() {
        videoPlayer?.seekTo(0)
        resumePlayback()
    }

    /**
     * Puts the surface back to this player's current view and leaves fullscreen.
     */
    override fun restore() {
        videoPlayer?.setSurface(videoView)
        fullscreen = false
    }

    /**
     * The tick is removed first, so no progress arrives after the pause.
     */
    override fun stop() {
        handler.removeCallbacks(progressTick)
        videoPlayer?.pause()
        listeners.toList().forEach { it.onPause() }
    }

    /**
     * After stopping, the autoplay listener learns whether playback was meant to start by itself.
     */
    override fun release() {
        stop()
        autoPlayListener?.onPlaybackSuspended(autoPlay)
    }

    /**
     * Moves 10000 ms: at 25000 forward it seeks to 35000. Progress is reported at once, since the
     * tick may not be running; unlike seekTo, ended is left as it was.
     */
    override fun fastSeek(forward: Boolean) {
        val p = videoPlayer ?: return
        p.seekTo(p.position() + if (forward) FAST_SEEK_MS else -FAST_SEEK_MS)
        listeners.toList().forEach { it.onProgress(p.position(), p.duration()) }
    }

    override fun seekTo(positionMs: Int) {
        val p = videoPlayer ?: return
        p.seekTo(positionMs)
        ended = false
        listeners.toList().forEach { it.onProgress(p.position(), p.duration()) }
    }

    override fun setPaused(paused: Boolean) = if (paused) stop() else resumePlayback()

    override fun pause() = stop()

    override fun setReplay(fromUser: Boolean) = restart()

    override fun seek(forward: Boolean) = fastSeek(forward)

    fun setPlaybackSpeed(speed: Float) {
        videoPlayer?.setPlaybackSpeed(speed)
    }

    fun setQuality(quality: Int) {
        videoPlayer?.setQuality(quality)
    }

    companion object {
        private const val PROGRESS_INTERVAL_MS = 500L
        private const val FAST_SEEK_MS = 10_000
    }
}
