/*
 * Stand-in for the push host's client SDK (not served): the notification channel that the SDK
 * shows push notifications in, made on first use under the app's name.
 */
package com.vk.push.clientsdk.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class NotificationChannelProvider(private val context: Context) {

    fun getChannelId(): String {
        val manager = context.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            val name = context.applicationInfo.loadLabel(context.packageManager)
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH))
        }
        return CHANNEL_ID
    }

    private companion object {
        const val CHANNEL_ID = "vkpns_default"
    }
}
