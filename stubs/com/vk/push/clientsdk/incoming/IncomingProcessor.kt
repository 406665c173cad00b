/*
 * Stand-in for the push host's client SDK (not served): takes the messages the host delivers to a
 * registered app, shows the notification part of each, hands each to the messaging service through
 * the callback registry, and drops a malformed one, which the service hears of as an error.
 */
package com.vk.push.clientsdk.incoming

import com.vk.push.clientsdk.error.PushClientException
import com.vk.push.clientsdk.notification.NotificationHandler
import com.vk.push.common.messaging.RemoteMessage
import xsna.CallbackRegistry
import xsna.Datapoint
import xsna.IResultCallback
import xsna.MessageDispatcher
import xsna.MessageSender
import xsna.PushTokenStore
import xsna.VkpnsChannelEvent

class IncomingProcessor(
    private val callbackRegistry: CallbackRegistry,
    private val incomingRegistrar: IncomingRegistrar,
    private val notificationHandler: NotificationHandler,
    private val tokenStore: PushTokenStore,
    private val messageSender: MessageSender
) : MessageDispatcher {

    override fun onReceivedMessages(callingUid: Int, messages: List<RemoteMessage>, callback: IResultCallback) {
        if (!incomingRegistrar.isKnownCaller(callingUid)) {
            callback.onError("Unknown caller $callingUid")
            return
        }
        val token = tokenStore.getToken() ?: run {
            callback.onError("The app holds no push token")
            return
        }
        val (wellFormed, malformed) = messages.partition(::isWellFormed)
        for (message in wellFormed) {
            val datapoint: Datapoint.Message = Datapoint.Message.Delivered
            messageSender.send(datapoint.name(), datapoint.createParams(message.messageId, System.currentTimeMillis()) + ("token" to token))
            if (message.notification != null) {
                notificationHandler.show(message)
            }
            callbackRegistry.send(VkpnsChannelEvent.MessageEvent(message))
        }
        if (malformed.isNotEmpty()) {
            callbackRegistry.send(VkpnsChannelEvent.ErrorEvent(malformed.map { PushClientException("Malformed message '${it.messageId}' dropped") }))
        }
        if (wellFormed.isEmpty()) callback.onError("No well-formed message") else callback.onSuccess()
    }

    override fun onDestroy() {
        notificationHandler.onDestroy()
    }

    private fun isWellFormed(message: RemoteMessage): Boolean {
        val notification = message.notification
        val shows = notification != null && (!notification.title.isNullOrBlank() || !notification.body.isNullOrBlank())
        return message.messageId.isNotBlank() && (shows || (notification == null && message.data.isNotEmpty()))
    }
}
