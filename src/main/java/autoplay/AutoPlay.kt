/*
 * Wraps a VideoAutoPlayer for the picture-in-picture window. State queries read the player
 * directly, while play, pause and replay act on the player first and then tell each
 * AutoPlayListener.
 */
package autoplay

import com.syvitix.android.media.VideoAutoPlayer
import render.VideoRenderer

/** The player of a full-screen video as the picture-in-picture window drives it, telling its listeners. */
class AutoPlay(val player: VideoAutoPlayer) : AutoPlayController {
    /**
     * Keeps the order in which listeners were added, and adding the same listener twice has no
     * effect.
     */
    private val listeners = LinkedHashSet<AutoPlayListener>()

    /**
     * Reports 0 x 0 while the player has no videoPlayer.
     */
    val videoSize: VideoRenderer.Size
        get() = player.videoPlayer?.videoSize.let { VideoRenderer.Size(it?.width ?: 0, it?.height ?: 0) }

    val position: Long?
        get() = player.videoPlayer?.position()?.toLong()

    fun addListener(listener: AutoPlayListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AutoPlayListener) {
        listeners.remove(listener)
    }

    fun isPlaying(): Boolean = player.isPlaying()

    fun isEnded(): Boolean = player.isEnded()

    /**
     * Paused means started but neither playing nor ended, so an idle or ended player never counts
     * as paused.
     */
    fun isPaused(): Boolean = player.isStarted() && !player.isPlaying() && !player.isEnded()

    fun isIdle(): Boolean = !player.isStarted()

    fun play() = setPaused(false)

    fun pause(byUser: Boolean) {
        // A pause not made by the user acts only while playing, so idle or ended playback sends no
        // paused callback.
        if (byUser || player.isPlaying()) setPaused(true)
    }

    fun release() = player.release()

    override fun setPaused(paused: Boolean) {
        player.setPaused(paused)
        // Iterates over a copy, so a listener may remove itself during its callback.
        listeners.toList().forEach { if (paused) it.onPlaybackPaused(this) else it.onPlaybackStarted(this) }
    }

    override fun pause() = setPaused(true)

    override fun setReplay(fromUser: Boolean) {
        player.setReplay(fromUser)
        listeners.toList().forEach { it.onPlaybackStarted(this) }
    }

    override fun seek(forward: Boolean) = player.seek(forward)
}
