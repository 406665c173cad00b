package com.vk.music.player

import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext

/**
 * The app's music player as its screens, receivers and service drive it: a queue of tracks, the
 * current one and its play state.
 */
interface PlayerModel {
    val isPlaying: Boolean
    val currentTrack: MusicTrack?
    val playState: PlayState

    /** Plays [track] out of [tracks] (just the track when null), started from [context]. */
    fun play(track: MusicTrack, tracks: List<MusicTrack>?, context: MusicPlaybackLaunchContext)

    /** Plays the current track again after a pause or stop. */
    fun play()
    fun resume()
    fun pause()
    fun stop()
    fun togglePlayPause()
    fun hasNext(): Boolean
    fun next()

    /** Skips to the next track of the queue, as [next]. */
    fun skipToNext()

    /** Moves the current track 15 seconds on, to its end at most. */
    fun seekForward()
    fun previous()

    /** Moves the current track to [positionMs]. */
    fun rewind(positionMs: Int)

    /** Told of the player's changes as a screen's [player.PlayerController] sees them. */
    interface Listener {
        fun onParamsChanged()
        fun onStateChanged(newState: PlayState?, info: TrackPlayInfo?)
        fun onTrackListChanged(list: List<PlaybackTrack>)
        fun onProgressChanged(info: TrackPlayInfo?)
    }
}
