/*
 * Plays one audio message at a time, with a fresh MediaPlayer for each message. play first stops
 * any current message, then prepares the new one asynchronously and starts it once it is prepared.
 * isPlaying is true as soon as play is called, before sound begins. Completion or stop releases
 * the MediaPlayer and clears current.
 */
package com.vk.audiomsg.player

import android.media.MediaPlayer
import com.vk.im.engine.models.attaches.AudioAttach
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays audio messages, one at a time, and tells its listeners when it starts and stops.
 */
class AudioPlayer(private val factory: () -> MediaPlayer = { MediaPlayer() }) {

    fun interface Listener {
        fun onStateChanged(player: AudioPlayer)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var mediaPlayer: MediaPlayer? = null

    /** The audio message playing now, null when none is. */
    @Volatile
    var current: AudioAttach? = null
        private set

    val isPlaying: Boolean
        get() = current != null

    fun play(attach: AudioAttach) {
        stop()
        val player = factory()
        mediaPlayer = player
        current = attach
        player.setDataSource(attach.url)
        player.setOnPreparedListener { it.start() }
        player.setOnCompletionListener { stop() }
        player.prepareAsync()
        notifyChanged()
    }

    fun stop() {
        // With nothing loaded this returns before notifying, so a second stop does nothing and
        // listeners hear no extra change.
        val player = mediaPlayer ?: return
        mediaPlayer = null
        current = null
        player.release()
        notifyChanged()
    }

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }

    private fun notifyChanged() {
        listeners.forEach { it.onStateChanged(this) }
    }
}
