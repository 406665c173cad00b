package com.vk.discover.repository

import com.vk.core.serialize.Serializer

/**
 * One discover feed: the feed id the API knows it by (none for the general discover feed), its
 * title, and how long its loaded entries live (ttl) and stay unseen (seenTtl), -1 for no limit.
 */
data class DiscoverId(
    val feedId: String?,
    val title: String?,
    val ttl: Long = -1,
    val seenTtl: Long = -1
) : Serializer.StreamParcelableAdapter() {

    /** The discover category the feed shows. */
    val categoryId: String?
        get() = feedId

    override fun serializeTo(s: Serializer) {
        s.writeString(feedId)
        s.writeString(title)
        s.writeLong(ttl)
        s.writeLong(seenTtl)
    }

    companion object {
        /** The general discover feed. */
        @JvmStatic
        fun defaultId() = DiscoverId(null, null)

        @JvmField
        val CREATOR = object : Serializer.Creator<DiscoverId> {
            override fun createFromSerializer(s: Serializer) =
                DiscoverId(s.readString(), s.readString(), s.readLong(), s.readLong())

            override fun newArray(size: Int): Array<DiscoverId?> = arrayOfNulls(size)
        }
    }
}
