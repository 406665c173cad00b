package com.vk.dto.pushes

import com.vk.core.serialize.Serializer
import com.vk.pushes.messages.url.MessageNotification

class MessageNotificationInfo(
    val container: MessageNotification.MessageNotificationContainer?,
    val text: String?,
    val messages: List<PushMessage>?
) : Serializer.StreamParcelableAdapter() {

    /**
     * Fields are written in the same order the CREATOR reads them back: container, text, messages.
     */
    override fun a(s: Serializer) {
        s.a(container)
        s.a(text)
        s.a(messages)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.c<MessageNotificationInfo> = object : Serializer.c<MessageNotificationInfo> {
            override fun b(serializer: Serializer): MessageNotificationInfo {
                // The container is read back with this class's class loader, so its concrete type
                // must be loadable from it.
                val container = serializer.b(MessageNotificationInfo::class.java.getClassLoader()) as MessageNotification.MessageNotificationContainer?
                val text = serializer.h()
                // The message list is rebuilt through PushMessage.CREATOR, which must match what
                // PushMessage.a writes.
                val list = serializer.b<PushMessage>(PushMessage.CREATOR)
                return MessageNotificationInfo(container, text, list)
            }

            override fun newArray(i: Int): Array<MessageNotificationInfo?> {
                return arrayOfNulls<MessageNotificationInfo>(i)
            }
        }
    }
}
