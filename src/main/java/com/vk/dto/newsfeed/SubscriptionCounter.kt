/*
 * Holds an owner's subscription counter and writes it to a Serializer stream, which CREATOR reads
 * back in the same field order. As a data class, equals and hashCode cover all five values,
 * including the mutable lastVisit, count and overflow.
 */
package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer

data class SubscriptionCounter(val owner: Owner, val description: String, var lastVisit: Long, var count: Int, var overflow: Boolean) : Serializer.StreamParcelableAdapter() {
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<SubscriptionCounter> {
            // The stream must hold a non-null owner and description, or the !! throws.
            override fun createFromSerializer(s: Serializer) = SubscriptionCounter(s.readParcelable<Owner>(Owner::class.java.classLoader)!!, s.readString()!!, s.readLong(), s.readInt(), s.readBoolean())
            override fun newArray(size: Int) = arrayOfNulls<SubscriptionCounter>(size)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(owner)
        s.writeString(description)
        s.writeLong(lastVisit)
        s.writeInt(count)
        s.writeBoolean(overflow)
    }
}
