/*
 * Holds what a new-message notification keeps of its chat, in a form that Serializer streams can
 * write and read back. serializeTo writes the three fields in a fixed order, and CREATOR reads
 * them back in that same order.
 */
package com.vk.pushes.messages.url

import com.vk.core.serialize.Serializer

/** The push notification of new messages in a chat. */
class MessageNotification {

    /** What the notification keeps of its chat: the chat's id, title and avatar. */
    class MessageNotificationContainer(
        val peerId: Long,
        val title: String?,
        val avatarUrl: String?
    ) : Serializer.StreamParcelableAdapter() {

        /**
         * createFromSerializer reads peerId, title, avatarUrl in exactly this order, so changing
         * the order here means changing it there too.
         */
        override fun serializeTo(s: Serializer) {
            s.writeLong(peerId)
            s.writeString(title)
            s.writeString(avatarUrl)
        }

        override fun equals(other: Any?) =
            other is MessageNotificationContainer && other.peerId == peerId && other.title == title && other.avatarUrl == avatarUrl

        /**
         * Hashes only peerId, so equal containers always share a hash, and containers that differ
         * only in title or avatar share one too.
         */
        override fun hashCode() = peerId.hashCode()

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<MessageNotificationContainer> {
                override fun createFromSerializer(s: Serializer) =
                    MessageNotificationContainer(s.readLong(), s.readString(), s.readString())

                override fun newArray(size: Int) = arrayOfNulls<MessageNotificationContainer>(size)
            }
        }
    }
}
