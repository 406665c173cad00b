/*
 * Holds the message id, notification id and notification tag of a mention push, and writes them to
 * a Serializer stream that CREATOR reads back in the same order. Equality, hashing and toString
 * cover all three fields.
 */
package com.vk.pushes.dto

import com.vk.core.serialize.Serializer

class MentionNotificationInfo(
    val msgVkId: Int,
    val notificationId: Int,
    val notificationTagId: String
) : Serializer.StreamParcelableAdapter() {

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<MentionNotificationInfo> {
            // Reads the fields in the order serializeTo writes them: two ints, then the string. A
            // null string becomes empty, so notificationTagId is never null after restoring.
            override fun createFromSerializer(s: Serializer): MentionNotificationInfo {
                return MentionNotificationInfo(
                    s.readInt(),
                    s.readInt(),
                    s.readString().orEmpty()
                )
            }

            override fun newArray(size: Int): Array<MentionNotificationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The order of the writes must match createFromSerializer; if they are reordered, saved data
     * is read back into the wrong fields.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(msgVkId)
        s.writeInt(notificationId)
        s.writeString(notificationTagId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MentionNotificationInfo) return false

        if (msgVkId != other.msgVkId) return false
        if (notificationId != other.notificationId) return false
        if (notificationTagId != other.notificationTagId) return false

        return true
    }

    override fun hashCode(): Int {
        // The usual 31-multiplier combination, which keeps the hash consistent with equals over
        // the same three fields.
        var result = msgVkId
        result = 31 * result + notificationId
        result = 31 * result + notificationTagId.hashCode()
        return result
    }

    override fun toString(): String {
        return "MentionNotificationInfo(msgVkId=$msgVkId, notificationId=$notificationId, notificationTagId=$notificationTagId)"
    }
}
