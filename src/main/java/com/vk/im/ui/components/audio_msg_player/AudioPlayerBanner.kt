package com.vk.im.ui.components.audio_msg_player

import android.content.Context
import com.vk.audiomsg.player.AudioPlayer
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.attaches.AudioAttach
import com.vk.im.ui.bridges.EventsStorage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The banner of the audio message playing now, above the chat; it follows [audioPlayer].
 */
class AudioPlayerBanner(
    private val context: Context,
    private val imEngine: ImEngine,
    private val imBridge: EventsStorage,
    private val audioPlayer: AudioPlayer,
    listener: AudioPlayerBannerListener
) {

    interface AudioPlayerBannerListener {
        fun onPlayerStateChanged()
        fun onAudioAttach(holder: AudioAttach)
    }

    private val listeners = CopyOnWriteArrayList<AudioPlayerBannerListener>().apply { add(listener) }
    private val playerListener = AudioPlayer.Listener { onDialogUpdated() }

    init {
        audioPlayer.addListener(playerListener)
    }

    val isPlaying: Boolean
        get() = audioPlayer.isPlaying

    fun addListener(listener: AudioPlayerBannerListener) {
        listeners += listener
    }

    /** The banner was tapped: the listeners get the message playing. */
    fun onClick() {
        val attach = audioPlayer.current ?: return
        listeners.forEach { it.onAudioAttach(attach) }
    }

    fun onDialogUpdated() {
        listeners.forEach { it.onPlayerStateChanged() }
    }

    /** Stops the playing message. */
    fun clear() {
        audioPlayer.stop()
    }
}
