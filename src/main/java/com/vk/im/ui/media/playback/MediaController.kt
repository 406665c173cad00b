package com.vk.im.ui.media.playback

import android.app.Activity
import android.media.AudioManager
import android.media.MediaPlayer
import java.lang.ref.WeakReference

/**
 * Plays the media (video and gif attaches) of the chat shown in an activity; while it is inited
 * the activity's volume keys control the media volume.
 */
class MediaController {

    private var activity: WeakReference<Activity>? = null
    private var player: MediaPlayer? = null

    fun init(activity: Activity?) {
        activity ?: return
        this.activity = WeakReference(activity)
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /** Plays [player]'s media, stopping what played before. */
    fun play(player: MediaPlayer) {
        stop()
        this.player = player
        player.start()
    }

    fun stop() {
        player?.takeIf { it.isPlaying }?.stop()
    }

    fun release() {
        player?.release()
        player = null
        activity?.get()?.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        activity = null
    }
}
