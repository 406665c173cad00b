/*
 * Contract between a view that shows a video and the playback behind it: the on… methods push the
 * player's state to the view, while the getters let the playback side ask about the view, such as
 * how much of it is on screen. Callback runs the other way; it is handed to the view through
 * setCallback so the view can query the playback and drive it.
 */
package com.syvitix.android.media

import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.text.Cue
import com.vk.media.player.VideoPlayer

/** A view that shows a video's playback: the player's state reaches it through these calls. */
interface VideoPlayerListener {
    fun setCallback(callback: Callback)
    fun detachCallback(callback: Callback)
    fun onStart()
    fun onLoadingChanged(loading: Boolean)
    fun onPause()
    fun onBufferingStarted()
    fun onCompleted()
    fun onPlaybackReady()
    fun onSecondaryProgress(bufferedPercentage: Int)
    /**
     * Position comes before duration here.
     */
    fun onProgress(position: Int, duration: Int)
    fun onVideoSizeChanged(width: Int, height: Int)
    /**
     * A string resource id, as PlayerErrors.getMessage gives it.
     */
    fun onError(messageRes: Int)
    fun onFirstFrame()
    fun onAdStarted(url: String?)
    fun onAdFinished(url: String?)
    fun onCues(cues: List<Cue>)
    fun onVisibilityChanged(visible: Boolean)
    fun isActive(): Boolean
    fun getParentView(): ViewGroup?
    fun getPlayerType(): VideoTracker.PlayerType
    fun getScreen(): VideoTracker.Screen
    fun isFullscreenEnabled(): Boolean
    fun isEmbedded(): Boolean
    fun isControllable(): Boolean
    fun getPercentageOnScreen(): Float
    fun getScreenCenterDistance(): Int
    fun getViewPager(): View?

    /** What the view may ask of the playback it shows. */
    interface Callback {
        val player: VideoPlayer?
        fun tracker(): VideoTracker?
        fun isPlaying(): Boolean
        fun isLoading(): Boolean
        fun isBuffering(): Boolean
        fun isEnded(): Boolean
        fun hasError(): Boolean
        fun canSeek(): Boolean
        fun isAdVisible(): Boolean
        fun setVideoView(view: TextureView)
        fun setAutoPlay(autoPlay: Boolean)
        // In VideoAutoPlayer, load attaches the view and starts from preparing, while play
        // attaches it and resumes an existing player.
        fun load(listener: VideoPlayerListener)
        fun play(listener: VideoPlayerListener)
        fun requestPlay()
        fun restart()
        fun restore()
        fun stop()
        fun release()
        fun fastSeek(forward: Boolean)
        fun seekTo(positionMs: Int)
    }
}
