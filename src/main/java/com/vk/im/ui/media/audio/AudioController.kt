package com.vk.im.ui.media.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/**
 * Plays the audio messages of a chat, one at a time. A screen inits it when it opens and releases
 * it when it closes.
 */
class AudioController(private val context: Context) {

    private var player: MediaPlayer? = null
    private var users = 0

    fun init() {
        synchronized(this) {
            users++
            if (player == null) {
                player = MediaPlayer()
            }
        }
    }

    /** Plays the audio at [uri], stopping what played before. */
    fun play(uri: Uri) {
        val p = synchronized(this) { player } ?: return
        p.reset()
        p.setDataSource(context, uri)
        p.setOnPreparedListener { it.start() }
        p.prepareAsync()
    }

    /** The last screen that inited it lets the player go. */
    fun release() {
        synchronized(this) {
            users = (users - 1).coerceAtLeast(0)
            if (users == 0) {
                player?.release()
                player = null
            }
        }
    }
}
