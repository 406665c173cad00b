/*
 * Wraps the host screen's Callback. The player and swipe layout are fetched from it on each call,
 * and lifecycle calls are passed on to it subject to the active and drawLastFrame flags. An
 * AutoPlay is built lazily for the current player and rebuilt when the callback returns a
 * different player. release runs the host's release and then reset, which drops the cached
 * AutoPlay and clears drawLastFrame.
 */
package delegate

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import autoplay.AutoPlay
import com.syvitix.android.media.VideoAutoPlayer
import com.syvitix.android.ui.layout.SwipeLayout
import com.vk.libvideo.pip.VideoPipStateHolder

/** The player of a full-screen video screen: hands its autoplay and layout on and runs the host's pause, resume and release. */
open class VideoDelegate(private val activity: Activity, private val callback: Callback) {

    /** What the host screen holds and does. */
    interface Callback {
        fun videoPlayer(): VideoAutoPlayer?
        fun videoSwipeLayout(): SwipeLayout?
        fun onMenuItemSelected(itemId: Int)
        fun onUIVisibilityChanged(visible: Boolean)
        fun onHostPause()
        fun onHostResume()
        fun onHostConfigurationChanged(newConfig: Configuration)
        fun onHostRelease()
        fun onHostRestore()
    }

    /**
     * Cached for one player instance; getAutoPlay replaces it when the callback hands out another
     * player.
     */
    private var autoPlay: AutoPlay? = null
    /**
     * While this is false, onPause and onResume do not reach the host.
     */
    private var active = true

    var drawLastFrame = false
        private set

    fun getAutoPlay(): AutoPlay? {
        val player = callback.videoPlayer() ?: return null
        // Reuses the cache only for the identical player instance. After the host swaps players, a
        // new AutoPlay wraps the new player and is kept.
        return autoPlay?.takeIf { it.player === player } ?: AutoPlay(player).also { autoPlay = it }
    }

    fun getSwipeLayout(): SwipeLayout? = callback.videoSwipeLayout()

    fun runWhenReady(block: () -> Unit) {
        // With no player yet, this checks once more after the decor view's message queue runs. If
        // there is still no player then, block is dropped.
        if (getAutoPlay() != null) block() else activity.window.decorView.post { if (getAutoPlay() != null) block() }
    }

    fun setDrawLastFrame(draw: Boolean) {
        drawLastFrame = draw
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setControlsVisible(visible: Boolean) = callback.onUIVisibilityChanged(visible)

    fun detachLayout(layout: SwipeLayout) {
        layout.visibility = View.INVISIBLE
    }

    fun attachLayout(layout: SwipeLayout) {
        layout.visibility = View.VISIBLE
    }

    fun reset() {
        autoPlay = null
        drawLastFrame = false
    }

    open fun onAction(i: Int) = callback.onMenuItemSelected(i)

    /** The host pauses unless it goes on playing in the picture-in-picture window. */
    fun onPause() {
        // Also skipped while the last frame stays on screen, or while either the shared holder or
        // the activity reports picture-in-picture.
        if (active && !drawLastFrame && !VideoPipStateHolder.isInPipMode && !activity.isInPictureInPictureMode) callback.onHostPause()
    }

    fun onResume() {
        if (active) callback.onHostResume()
    }

    fun onConfigurationChanged(newConfig: Configuration) = callback.onHostConfigurationChanged(newConfig)

    fun restore() = callback.onHostRestore()

    fun release() {
        callback.onHostRelease()
        // Once the host has released, the cached AutoPlay is dropped so that the next getAutoPlay
        // builds a fresh one.
        reset()
    }
}
