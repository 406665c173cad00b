package com.vk.voip

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the call screen's own sounds (a raw resource at a time) while a call is active: start()
 * opens it for the call, release() ends it; play() is ignored outside a call.
 */
class VoipSoundPlayer(private val context: Context) {
    private var active = false
    private var player: MediaPlayer? = null

    fun start() {
        active = true
    }

    fun play(resId: Int) {
        if (!active) return
        stop()
        try {
            player = MediaPlayer.create(context, resId)?.apply {
                setOnCompletionListener { stop() }
                start()
            }
        } catch (e: Exception) {
            VoipLog.e("VoipSoundPlayer", "failed to play $resId", e)
        }
    }

    fun stop() {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
        player = null
    }

    fun release() {
        stop()
        active = false
    }
}
