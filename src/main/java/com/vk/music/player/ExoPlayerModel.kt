/*
 * Each command first updates the shared PlayerState (track, position as a fraction, play state)
 * and then forwards to ExoPlayer if one exists yet. startAt is the one place a track begins: it
 * resets the position, registers the headset receiver once and reuses or creates the player.
 * play(), resume, stop, next, previous and the seeks return at once when there is no current
 * track. release undoes the receiver and the player and marks the state released.
 */
package com.vk.music.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.vk.audioipc.core.PlayerState
import com.vk.dto.music.MusicTrack
import com.vk.music.common.HeadsetListener
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.logger.MusicLogger
import com.vk.music.notifications.headset.listeners.HeadsetWiredConnectedReceiver

/**
 * The player model over ExoPlayer: the queue and play state live in a [PlayerState], the audio
 * output is an ExoPlayer made on first playback. From the first playback on, pulling out a wired
 * headset pauses the playback. The context is read only then, so the model can be made before the
 * application has started.
 */
class ExoPlayerModel(private val contextOf: () -> Context) : PlayerModel, HeadsetListener {

    val state = PlayerState()
    private var exoPlayer: ExoPlayer? = null
    private var headsetReceiver: HeadsetWiredConnectedReceiver? = null

    override val isPlaying: Boolean
        get() = state.playState == PlayState.PLAYING

    override val currentTrack: MusicTrack?
        get() = state.currentTrack

    override val playState: PlayState
        get() = state.playState

    override fun play(track: MusicTrack, tracks: List<MusicTrack>?, context: MusicPlaybackLaunchContext) {
        val list = if (tracks.isNullOrEmpty()) listOf(track) else tracks
        // A null or empty list becomes the track alone. A track missing from a given list throws
        // IllegalArgumentException before any state changes.
        require(track in list) { "track is not in the list" }
        state.replaceTrackList(list)
        state.playingContext = context
        startAt(list.indexOf(track))
    }

    override fun play() {
        if (state.currentTrack == null) return
        // From STOPPED or IDLE the current track starts over from its beginning. Otherwise resume
        // runs: PAUSED continues where it was, and PLAYING does nothing.
        if (state.playState == PlayState.STOPPED || state.playState == PlayState.IDLE) {
            startAt(state.currentTrackPosition)
        } else {
            resume()
        }
    }

    override fun resume() {
        if (state.currentTrack == null || state.playState == PlayState.PLAYING) return
        // Anything but PAUSED here is STOPPED or IDLE, and play() restarts those through startAt.
        // play() calls back into resume only for PAUSED or PLAYING, so the two never loop.
        if (state.playState != PlayState.PAUSED) {
            play()
            return
        }
        state.playState = PlayState.PLAYING
        exoPlayer?.play()
    }

    override fun pause() {
        if (state.playState != PlayState.PLAYING) return
        state.playState = PlayState.PAUSED
        exoPlayer?.pause()
    }

    override fun stop() {
        if (state.currentTrack == null) return
        state.playState = PlayState.STOPPED
        // The position is a fraction of the track, so 0 makes a later play() start at the
        // beginning.
        state.playingPosition = 0f
        exoPlayer?.stop()
    }

    override fun togglePlayPause() {
        if (isPlaying) pause() else play()
    }

    override fun hasNext(): Boolean =
        state.repeatState != LoopMode.NONE || state.currentTrackPosition + 1 < state.trackList.size

    /** After the last track the list starts over with LIST repeat, else the player stops. */
    override fun next() {
        if (state.currentTrack == null) return
        val position = state.currentTrackPosition + 1
        when {
            position < state.trackList.size -> startAt(position)
            // For example, with 3 tracks at position 2 the new position is 3: a loop mode starts
            // at 0, and without one the player stops.
            state.repeatState != LoopMode.NONE -> startAt(0)
            else -> stop()
        }
    }

    override fun skipToNext() = next()

    override fun seekForward() {
        val track = state.currentTrack ?: return
        // The track's duration is multiplied by 1000 to give milliseconds. For example, a 200-unit
        // track at fraction 0.5 gives 100000, plus 15000 is 115000, capped at 200000.
        val duration = track.duration * 1000
        rewind(minOf((state.playingPosition * duration).toInt() + SEEK_STEP_MS, duration))
    }

    /** Before the first track stays on the first. */
    override fun previous() {
        if (state.currentTrack == null) return
        startAt(maxOf(state.currentTrackPosition - 1, 0))
    }

    override fun rewind(positionMs: Int) {
        val track = state.currentTrack ?: return
        require(positionMs >= 0) { "negative position" }
        val duration = track.duration * 1000
        // The position is stored as a fraction of the length, capped at 1, and stays 0 for a track
        // with no length. ExoPlayer still gets the uncapped milliseconds.
        state.playingPosition = if (duration > 0) minOf(positionMs.toFloat() / duration, 1f) else 0f
        exoPlayer?.seekTo(positionMs.toLong())
    }

    override fun onHeadsetStateChanged(isPlugged: Boolean) {
        MusicLogger.log("headset plugged: ", isPlugged)
        // Only unplugging acts; plugging a headset in doesn't resume playback.
        if (!isPlugged) pause()
    }

    fun release() {
        // The receiver was registered through the same context supplier, so it is unregistered
        // before the reference is dropped.
        headsetReceiver?.let { contextOf().unregisterReceiver(it) }
        headsetReceiver = null
        exoPlayer?.release()
        exoPlayer = null
        state.isReleased = true
    }

    /**
     * Callers pass a position inside trackList. A track without a url still becomes current and
     * PLAYING in the state, but nothing is handed to ExoPlayer.
     */
    private fun startAt(position: Int) {
        val track = state.trackList[position]
        state.currentTrackPosition = position
        state.currentTrack = track
        state.playingPosition = 0f
        state.playState = PlayState.PLAYING
        // Registered on the first start only. release clears it, so a start after release
        // registers again.
        if (headsetReceiver == null) {
            headsetReceiver = HeadsetWiredConnectedReceiver(this).also { it.register(contextOf()) }
        }
        val url = track.url ?: return
        // One player is kept and reused, and each start replaces its media item and prepares it
        // again.
        val player = exoPlayer ?: ExoPlayer.Builder(contextOf()).build().also { exoPlayer = it }
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.play()
    }

    private companion object {
        const val SEEK_STEP_MS = 15_000
    }
}
