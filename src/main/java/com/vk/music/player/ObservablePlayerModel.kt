package com.vk.music.player

import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext

/**
 * A screen's hold on the player model: it plays through [model] and tells its listeners the
 * player's state after each command. Released with the screen, which drops the listeners.
 */
class ObservablePlayerModel(val model: PlayerModel) {

    private val listeners = ArrayList<PlayerStateListener>()

    /** Adds [listener]; with [notifyNow] it hears the current state at once. */
    fun addPlayerListener(listener: PlayerStateListener, notifyNow: Boolean) {
        if (listener !in listeners) listeners.add(listener)
        if (notifyNow) listener.onStateChanged(model.playState, currentPlaybackTrack())
    }

    fun removePlayerListener(listener: PlayerStateListener) {
        listeners.remove(listener)
    }

    fun isCurrent(track: MusicTrack): Boolean = model.currentTrack?.getTrackKey() == track.getTrackKey()

    fun isPlaying(track: MusicTrack): Boolean = isCurrent(track) && model.isPlaying

    /** Plays [track] from [tracks], or pauses and resumes it when it is already the current one. */
    fun playOrToggle(track: MusicTrack, tracks: List<MusicTrack>, context: MusicPlaybackLaunchContext) {
        if (isCurrent(track)) {
            model.togglePlayPause()
        } else {
            model.play(track, tracks, context)
        }
        notifyListeners()
    }

    fun release() {
        listeners.clear()
    }

    private fun currentPlaybackTrack(): PlaybackTrack? = model.currentTrack?.let { PlaybackTrack(it, -1) }

    private fun notifyListeners() {
        val state = model.playState
        val current = currentPlaybackTrack()
        listeners.toList().forEach { it.onStateChanged(state, current) }
    }
}
