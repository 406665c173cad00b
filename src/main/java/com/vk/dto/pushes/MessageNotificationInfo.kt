/*
 * Carries a push notification's container, its text and a list of messages, and writes and
 * rebuilds them through Serializer in one fixed order: container, then text, then messages.
 * serializeTo and CREATOR.createFromSerializer must keep that order in step, because the stream
 * holds no field names to match values by.
 */
package com.vk.dto.pushes

import com.vk.core.serialize.Serializer
import com.vk.pushes.messages.url.MessageNotification

class MessageNotificationInfo(
    val container: MessageNotification.MessageNotificationContainer?,
    val text: String?,
    val messages: List<PushMessage>?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(container)
        s.writeString(text)
        s.writeStreamParcelableList(messages)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<MessageNotificationInfo> = object : Serializer.Creator<MessageNotificationInfo> {
            override fun createFromSerializer(serializer: Serializer): MessageNotificationInfo {
                // The container is read with this class's class loader and then cast. A null read
                // stays null, but an object of any other type makes the cast throw
                // ClassCastException.
                val container = serializer.readStreamParcelable<Serializer.StreamParcelable>(MessageNotificationInfo::class.java.getClassLoader()) as MessageNotification.MessageNotificationContainer?
                val text = serializer.readString()
                // The message list is rebuilt through PushMessage.CREATOR, which must match what
                // PushMessage.serializeTo writes.
                val list = serializer.readStreamParcelableList(PushMessage.CREATOR)
                return MessageNotificationInfo(container, text, list)
            }

            override fun newArray(i: Int): Array<MessageNotificationInfo?> {
                return arrayOfNulls<MessageNotificationInfo>(i)
            }
        }
    }
}
