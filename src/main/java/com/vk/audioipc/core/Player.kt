package com.vk.audioipc.core

import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.LoopMode

/** Told of an error the player ran into while it played or took a command. */
interface PlayerErrorCallback {
    fun onPlayerError(player: Player, exception: Throwable)
}

/** Told of each change of the player's state. */
fun interface PlayerListener {
    fun onStateChanged(player: Player, state: PlayerState)
}

/** The player the audio service hosts: a queue of tracks, the current one and its play state. */
interface Player {
    val state: PlayerState

    fun play(track: MusicTrack, tracks: List<MusicTrack>, context: MusicPlaybackLaunchContext)
    fun resume()
    fun pause()
    fun stop()
    fun next()
    fun previous()
    fun seekTo(positionMs: Int)
    fun setVolume(volume: Float)
    fun setRepeat(mode: LoopMode)
    fun addToQueue(tracks: List<MusicTrack>)
    fun removeFromQueue(position: Int)

    fun addListener(listener: PlayerListener)
    fun removeListener(listener: PlayerListener)
    fun addErrorCallback(callback: PlayerErrorCallback)
    fun removeErrorCallback(callback: PlayerErrorCallback)

    /** Hands the error on to the error callbacks. */
    fun dispatchError(exception: Throwable)
    fun release()
}
