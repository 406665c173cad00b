/*
 * Models playback as a clock: the position is basePosition plus the real time since startedAt,
 * multiplied by playbackSpeed and capped at the duration. Pausing, seeking and speed changes each
 * fold the running time into basePosition or restart the clock, which keeps the two fields
 * consistent. play prepares implicitly, and stop leaves it unprepared at zero. Quality, volume,
 * full screen and surface are stored as given; a subtitle track is kept only if it is listed.
 */
package com.vk.media.player

import android.os.SystemClock
import android.util.Size
import android.util.SparseArray
import android.view.TextureView

/**
 * Stand-in for the device's video player: it decodes and shows nothing, but keeps the state a
 * real one reports (prepared, playing, ended), a position that runs with the clock while playing,
 * and the chosen quality, speed, volume and subtitle track.
 */
class VideoPlayer(private val durationMs: Int, private val width: Int, private val height: Int) {

    private var prepared = false
    private var playing = false
    private var basePosition = 0
    /**
     * Elapsed-realtime millis from which the running part of the position is measured; only read
     * while playing.
     */
    private var startedAt = 0L
    private var surface: TextureView? = null

    var playbackSpeed: Float = 1f
        private set
    var volume: Float = 1f
        private set
    var currentQuality: Int = -1
        private set
    var currentSubtitleTrack: Int = -1
        private set
    var fullScreen: Boolean = false
        private set
    val qualities: List<Int> = emptyList()
    val subtitleTracks: SparseArray<String> = SparseArray()

    val videoSize: Size
        get() = Size(width, height)

    fun prepare() {
        prepared = true
    }

    fun isPrepared(): Boolean = prepared

    /**
     * Once the position reaches the duration this reports false, though the playing flag stays set
     * until pause.
     */
    fun isPlaying(): Boolean = playing && !isEnded()

    /**
     * A duration of 0 or less counts as unknown length, which never ends.
     */
    fun isEnded(): Boolean = prepared && durationMs > 0 && position() >= durationMs

    fun play() {
        prepare()
        if (isEnded()) {
            basePosition = 0
        }
        // startedAt is set only when going from paused to playing, so calling play while already
        // playing keeps the running position.
        if (!playing) {
            startedAt = SystemClock.elapsedRealtime()
            playing = true
        }
    }

    fun pause() {
        if (playing) {
            // Freezes the running position, so position() returns it unchanged while paused.
            basePosition = position()
            playing = false
        }
    }

    fun resume() {
        play()
    }

    fun stop() {
        pause()
        // Unprepared, the player reports not ended, and subtitleRange is empty until prepare runs
        // again.
        prepared = false
        basePosition = 0
    }

    fun seekTo(positionMs: Int) {
        // Clamped to 0..duration, so with a non-positive duration only 0 remains; e.g.
        // seekTo(15000) on a 10000 ms video gives 10000.
        basePosition = positionMs.coerceIn(0, maxOf(durationMs, 0))
        startedAt = SystemClock.elapsedRealtime()
    }

    fun position(): Int {
        if (!playing) {
            return basePosition
        }
        // E.g. base 2000 ms, 3000 ms elapsed at speed 1.5: 2000 + 4500 = 6500, then capped at the
        // duration.
        val run = ((SystemClock.elapsedRealtime() - startedAt) * playbackSpeed).toInt()
        val position = basePosition + run
        return if (durationMs > 0) minOf(position, durationMs) else position
    }

    fun duration(): Int = durationMs

    fun quality(): Int = currentQuality

    fun setQuality(quality: Int) {
        currentQuality = quality
    }

    fun setPlaybackSpeed(speed: Float) {
        // Time run at the old speed is folded into the base before switching, so the position does
        // not jump; e.g. at 4000 ms, a switch to 2x carries on from 4000.
        basePosition = position()
        startedAt = SystemClock.elapsedRealtime()
        playbackSpeed = speed
    }

    fun setVolume(volume: Float) {
        this.volume = volume
    }

    fun selectSubtitleTrack(track: Int) {
        // A track that is not a key of subtitleTracks becomes -1, meaning none.
        currentSubtitleTrack = if (subtitleTracks.indexOfKey(track) >= 0) track else -1
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setSurface(view: TextureView?) {
        surface = view
    }

    fun bindVideoView(view: TextureView?) {
        setSurface(view)
    }

    /** The size of the picture the subtitles are laid over: the video's own size once known. */
    fun subtitleRange(): Range = Range(if (prepared) width else 0, if (prepared) height else 0)

    class Range(val width: Int, val height: Int) {
        // True when either side is 0 or less, as subtitleRange returns before prepare.
        val isEmpty: Boolean
            get() = width <= 0 || height <= 0
    }
}
