/*
 * Holds one push message, made of an optional id, a sender and a text. It is serialized as
 * nullable id, sender, then message, and CREATOR reads the fields back in that same order.
 * Equality and hashing use all three fields, so two instances compare by value.
 */
package com.vk.dto.pushes

import com.vk.core.serialize.Serializer

class PushMessage(val id: Int?,
                  val sender: String, val message: String) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeNullableInt(id)
        s.writeString(sender)
        s.writeString(message)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is PushMessage) {
            return id == other.id &&
                    sender == other.sender &&
                    message == other.message
        }
        return false
    }

    override fun hashCode(): Int {
        // For a null id, Kotlin's nullable hashCode gives 0, so the hash starts at 0 before sender
        // and message are mixed in with factor 31.
        var hash = id.hashCode()
        hash = hash * 31 + sender.hashCode()
        hash = hash * 31 + message.hashCode()
        return hash
    }

    override fun toString(): String = "PushMessage(id=$id, sender=$sender, message=$message)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<PushMessage> = object : Serializer.Creator<PushMessage> {
            override fun createFromSerializer(serializer: Serializer): PushMessage {
                // The id is read as a nullable value to mirror the nullable id written in serializeTo().
                val id = serializer.readNullableInt()
                // A null string read falls back to an empty one, because sender and message are
                // non-null properties.
                val sender = serializer.readString() ?: ""
                val message = serializer.readString() ?: ""

                return PushMessage(id, sender, message)
            }

            override fun newArray(i: Int): Array<PushMessage?> {
                return arrayOfNulls<PushMessage>(i)
            }
        }
    }

}
