package com.vk.video

import android.app.Activity
import android.view.WindowManager
import com.syvitix.android.media.VideoTracker

/**
 * Keeps the window of a full-screen player in step with its playback: the screen stays on while
 * the video plays (when the player wants it), and the controls' hiding is handed to the player.
 */
class PlayerOverlayController(private val activity: Activity, private val callback: PlayerOverlayCallback) {

    private var attached = false
    private var tracker: VideoTracker? = null

    fun setTracker(tracker: VideoTracker) {
        this.tracker = tracker
    }

    fun attach() {
        attached = true
        update()
    }

    fun detach() {
        attached = false
        keepScreenOn(false)
    }

    /** Called when the playback's state changes. */
    fun update() {
        if (attached) {
            keepScreenOn(callback.shouldKeepScreenOn() && callback.isAutoPlayActive() && !callback.isPlayerLocked())
            if (callback.canHidePanels() && !callback.isBuffering()) {
                callback.onHideControlsDelayed()
            }
        }
    }

    /** Ends a touch on the overlay: the controls go idle. */
    fun hide() {
        callback.onTouchStateChanged(false)
        callback.onControlsIdle()
    }

    private fun keepScreenOn(on: Boolean) {
        if (on) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    interface PlayerOverlayCallback {
        fun canHidePanels(): Boolean
        fun getPlayerMode(): Int
        fun onPlaybackStart()
        fun onPlaybackStop()
        fun isAutoPlayActive(): Boolean
        fun isPreviewing(): Boolean
        fun isInteractive(): Boolean
        fun shouldKeepScreenOn(): Boolean
        fun isPlayerLocked(): Boolean
        fun isBuffering(): Boolean
        fun setVolume(volume: Float)
        fun getVolume(): Float
        fun onControlsIdle()
        fun onTouchStateChanged(isTouching: Boolean)
        fun onHideControlsDelayed()
    }
}
