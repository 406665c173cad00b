/*
 * Holds one page of news entries together with Info metadata: paging cursor, title, feed id,
 * refer, load and creation times, ttl values and a shown flag. Serialization writes the items
 * first and then the Info, and CREATOR reads them in the same order. Info can be built from a
 * DiscoverId, which copies its title, feed id and both ttl values and leaves the other fields at
 * their defaults. Defaults take loadTime from the device clock and createdAt from server time;
 * values read from a stream replace both.
 */
package com.vk.discover

import com.vk.core.serialize.Serializer
import com.vk.discover.repository.DiscoverId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.core.network.TimeProvider

class NewsEntriesContainer(
    val info: Info = Info(),
    val items: MutableList<NewsEntry> = ArrayList()
) : Serializer.StreamParcelableAdapter() {

    /**
     * Builds an empty container whose Info carries the discover id's title, feed id and ttls.
     */
    constructor(discoverId: DiscoverId) : this(Info(discoverId))

    /**
     * Same as the primary constructor with the arguments in the other order.
     */
    constructor(items: MutableList<NewsEntry>, info: Info) : this(info, items)

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelableList(items)
        s.writeStreamParcelable(info)
    }

    data class Info(
        val nextFrom: String? = null,
        val title: String? = null,
        val feedId: String? = null,
        val refer: String? = null,
        val loadTime: Long = System.currentTimeMillis(),
        var showed: Boolean = false,
        val ttl: Long = -1,
        val seenTtl: Long = -1,
        val requestedAt: Long = 0,
        val createdAt: Long = TimeProvider.getServerTime(),
        val startFrom: String? = null,
        val categoryCache: Boolean = false
    ) : Serializer.StreamParcelableAdapter() {

        /**
         * Same value as loadTime.
         */
        val timestamp: Long get() = loadTime

        constructor(discoverId: DiscoverId) : this(
            title = discoverId.title,
            feedId = discoverId.feedId,
            ttl = discoverId.ttl,
            seenTtl = discoverId.seenTtl
        )

        /**
         * categoryCache is not written, so an Info read back always has it false.
         */
        override fun serializeTo(s: Serializer) {
            s.writeString(nextFrom)
            s.writeString(title)
            s.writeString(feedId)
            s.writeString(refer)
            s.writeLong(loadTime)
            s.writeBoolean(showed)
            s.writeLong(ttl)
            s.writeLong(seenTtl)
            s.writeLong(requestedAt)
            s.writeLong(createdAt)
            s.writeString(startFrom)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Info> {

                // Positional arguments must follow the write order: nextFrom, title, feedId,
                // refer, loadTime, showed, ttl, seenTtl, requestedAt, createdAt, startFrom;
                // categoryCache takes its default.
                override fun createFromSerializer(s: Serializer) = Info(
                    s.readString(),
                    s.readString(),
                    s.readString(),
                    s.readString(),
                    s.readLong(),
                    s.readBoolean(),
                    s.readLong(),
                    s.readLong(),
                    s.readLong(),
                    s.readLong(),
                    s.readString()
                )

                override fun newArray(size: Int): Array<Info?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<NewsEntriesContainer> {
            override fun createFromSerializer(s: Serializer): NewsEntriesContainer {
                // Items are written before the info, so they are read first
                val items: MutableList<NewsEntry> =
                    s.readStreamParcelableList(NewsEntry::class.java.classLoader!!)!!
                // A missing Info makes !! throw, so a container is never read without its
                // metadata.
                val info = s.readStreamParcelable<Info>(Info::class.java.classLoader)!!
                return NewsEntriesContainer(info, items)
            }

            override fun newArray(size: Int): Array<NewsEntriesContainer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
