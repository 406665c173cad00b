/*
 * Stand-in for the push host's client SDK (not served): the events the SDK hands the app's
 * messaging service, in order, through the callback registry's channel.
 */
package xsna

import com.vk.push.clientsdk.error.PushClientException
import com.vk.push.common.messaging.RemoteMessage
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

sealed class VkpnsChannelEvent {
    class NewTokenEvent(val token: String) : VkpnsChannelEvent()
    class MessageEvent(val remoteMessage: RemoteMessage) : VkpnsChannelEvent()
    object DeletedMessagesEvent : VkpnsChannelEvent()
    class ErrorEvent(val errors: List<PushClientException>) : VkpnsChannelEvent()
}

class CallbackRegistry {
    private val channel = Channel<VkpnsChannelEvent>(Channel.UNLIMITED)

    fun getEventChannel(): ReceiveChannel<VkpnsChannelEvent> = channel

    fun send(event: VkpnsChannelEvent) {
        channel.trySend(event)
    }
}
