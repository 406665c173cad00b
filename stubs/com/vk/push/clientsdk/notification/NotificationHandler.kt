/*
 * Stand-in for the push host's client SDK (not served): shows a message's notification part, as
 * the push SDKs do: its title and text, its image when it has one, and a tap that opens the app's
 * launcher activity with the message's data as extras; the host hears that it was shown.
 */
package com.vk.push.clientsdk.notification

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.vk.push.common.messaging.RemoteMessage
import xsna.Datapoint
import xsna.ImageLoader
import xsna.MessageSender
import xsna.SdkInfoProvider

class NotificationHandler(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val notificationChannelProvider: NotificationChannelProvider,
    private val notificationConfigs: NotificationConfigs,
    private val messageSender: MessageSender,
    sdkInfoProvider: SdkInfoProvider
) {
    private val logger = sdkInfoProvider.getLogger("NotificationHandler")

    fun show(message: RemoteMessage) {
        val notification = message.notification ?: return
        val builder = NotificationCompat.Builder(context, notificationChannelProvider.getChannelId())
            .setSmallIcon(notificationConfigs.smallIcon)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
        openAppIntent(message)?.let(builder::setContentIntent)
        notification.imageUrl?.let(imageLoader::load)?.let {
            builder.setLargeIcon(it).setStyle(NotificationCompat.BigPictureStyle().bigPicture(it))
        }
        NotificationManagerCompat.from(context).notify(message.messageId, 0, builder.build())
        logger.info("Notification of message ${message.messageId} shown")
        val datapoint: Datapoint.Message = Datapoint.Message.NotificationShown
        messageSender.send(datapoint.name(), datapoint.createParams(message.messageId, System.currentTimeMillis()))
    }

    fun onDestroy() {
        imageLoader.cancel()
    }

    private fun openAppIntent(message: RemoteMessage): PendingIntent? {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        message.data.forEach { (key, value) -> intent.putExtra(key, value) }
        return PendingIntent.getActivity(
            context, message.messageId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
