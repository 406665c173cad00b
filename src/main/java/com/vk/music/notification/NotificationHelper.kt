/*
 * Puts the player into a system notification. getManager gets the notification service and creates
 * the low-importance channel if it is missing, and build calls it first so that the channel exists
 * before anything is posted to it.
 */
package com.vk.music.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.vk.audioipc.core.PlayerState

/** Builds and shows the player's notification: the current track's title and artist. */
class NotificationHelper {

    fun getNotificationId(): Int = NOTIFICATION_ID

    fun getManager(context: Context): NotificationManager {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26 on, and the lookup makes creation happen only when no channel
        // with this id exists yet.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Music", NotificationManager.IMPORTANCE_LOW))
        }
        return manager
    }

    fun build(context: Context, state: PlayerState): Notification {
        getManager(context)
        val track = state.currentTrack
        // Title and artist are null when there is no current track, and the notification is
        // ongoing, so it can't be swiped away, only while the state is PLAYING.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(track?.title)
            .setContentText(track?.artist)
            .setOngoing(state.playState == com.vk.music.player.PlayState.PLAYING)
            .build()
    }

    private companion object {
        const val NOTIFICATION_ID = 0x6d75
        const val CHANNEL_ID = "music_player"
    }
}
