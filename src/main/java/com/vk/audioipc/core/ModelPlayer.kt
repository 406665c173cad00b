/*
 * Adapts the app's ExoPlayerModel to the Player interface. Playback calls go straight to the
 * model, while volume, repeat and queue edits change the model's state object directly. Every
 * command runs inside changing, which afterwards hands the model's state to each listener; if the
 * command throws, no listener is told. Listeners and error callbacks sit in copy-on-write lists,
 * so a callback may add or remove itself during iteration.
 */
package com.vk.audioipc.core

import com.vk.audioipc.core.exception.IllegalActionException
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.ExoPlayerModel
import com.vk.music.player.LoopMode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The service's player over the app's own player model ([ExoPlayerModel], whose audio output is
 * ExoPlayer): each command goes to the model, then the listeners hear the new state.
 */
class ModelPlayer(private val model: ExoPlayerModel) : Player {
    private val listeners = CopyOnWriteArrayList<PlayerListener>()
    private val errorCallbacks = CopyOnWriteArrayList<PlayerErrorCallback>()

    override val state: PlayerState
        get() = model.state

    override fun play(track: MusicTrack, tracks: List<MusicTrack>, context: MusicPlaybackLaunchContext) =
        changing { model.play(track, tracks, context) }

    override fun resume() = changing { model.resume() }

    override fun pause() = changing { model.pause() }

    override fun stop() = changing { model.stop() }

    override fun next() = changing { model.next() }

    override fun previous() = changing { model.previous() }

    override fun seekTo(positionMs: Int) = changing { model.rewind(positionMs) }

    override fun setVolume(volume: Float) = changing {
        // The range is inclusive at both ends: 0 and 1 pass, while 1.5 throws
        // IllegalActionException before any listener hears of it.
        if (volume !in 0f..1f) throw IllegalActionException()
        model.state.volume = volume
    }

    override fun setRepeat(mode: LoopMode) = changing { model.state.repeatState = mode }

    override fun addToQueue(tracks: List<MusicTrack>) = changing { model.state.trackList.addAll(tracks) }

    /** The current track can't be taken out of the queue; the ones after it move up. */
    override fun removeFromQueue(position: Int) = changing {
        val state = model.state
        if (position !in state.trackList.indices || position == state.currentTrackPosition) {
            throw IllegalActionException()
        }
        state.trackList.removeAt(position)
        // Keeps currentTrackPosition on the same track: with the current track at 3, removing
        // index 1 moves it to 2, while removing index 5 leaves it at 3.
        if (position < state.currentTrackPosition) {
            state.currentTrackPosition -= 1
        }
    }

    override fun addListener(listener: PlayerListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    override fun addErrorCallback(callback: PlayerErrorCallback) {
        errorCallbacks.add(callback)
    }

    override fun removeErrorCallback(callback: PlayerErrorCallback) {
        errorCallbacks.remove(callback)
    }

    override fun dispatchError(exception: Throwable) {
        errorCallbacks.forEach { it.onPlayerError(this, exception) }
    }

    /**
     * Stops the model before releasing it; listeners are not told of this stop because it does not
     * go through changing.
     */
    override fun release() {
        model.stop()
        model.release()
    }

    private inline fun changing(block: () -> Unit) {
        block()
        listeners.forEach { it.onStateChanged(this, model.state) }
    }
}
