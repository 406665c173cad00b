/*
 * Holds discover categories with a version, load flags and UI state. Only categories, version,
 * timestamp, isLoaded and isReady are serialized, in that order, and CREATOR reads them back the
 * same way. payload and hints are @Transient and come back as null and empty. viewed,
 * selectedPosition, categoryCache and fromCache are not written, so a restored container starts
 * with their defaults.
 */
package com.vk.discover

import com.vk.core.serialize.Serializer
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.hints.Hint

data class DiscoverCategoriesContainer(
    val categories: List<DiscoverCategory>,
    val version: Int,
    @Transient val payload: Any?,
    var timestamp: Long,
    var isLoaded: Boolean,
    var isReady: Boolean,
    @Transient val hints: List<Hint>
): Serializer.StreamParcelable {

    /** Whether the user has seen these categories. */
    var viewed = false

    /** The tab the API asks to open first. */
    var selectedPosition = 0

    /**
     * Alias of selectedPosition; reading and writing go to the same field.
     */
    var selectedIndex: Int
        get() = selectedPosition
        set(value) {
            selectedPosition = value
        }

    /** Whether the categories' lifetime is the feed's (false: the account's categories lifetime applies). */
    var categoryCache = true

    /** Whether the container was read from the cache rather than loaded. */
    var fromCache = false

    /**
     * The write order must match the read order in createFromSerializer.
     */
    override fun serializeTo(s: Serializer) {
        s.writeList(categories)
        s.writeInt(version)
        s.writeLong(timestamp)
        s.writeBoolean(isLoaded)
        s.writeBoolean(isReady)
    }

    // Only categories, version and payload take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DiscoverCategoriesContainer

        if (categories != other.categories) return false
        if (version != other.version) return false
        if (payload != other.payload) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so equal containers hash alike; changing timestamp or
     * the flags does not change the hash.
     */
    override fun hashCode(): Int {
        var result = categories.hashCode()
        result = 31 * result + version
        result = 31 * result + (payload?.hashCode() ?: 0)
        return result
    }


    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<DiscoverCategoriesContainer> =
            object : Serializer.Creator<DiscoverCategoriesContainer> {
                override fun createFromSerializer(s: Serializer): DiscoverCategoriesContainer {
                    // The !! throws if no list was stored.
                    val categories = s.readTypedList(DiscoverCategory.CREATOR)!!
                    val version = s.readInt()
                    val timestamp = s.readLong()
                    val isLoaded = s.readBoolean()
                    val isReady = s.readBoolean()
                    // Hints are not serialized, so a restored container always has none.
                    val hints = emptyList<Hint>()

                    return DiscoverCategoriesContainer(categories, version, null, timestamp, isLoaded, isReady, hints)
                }

                override fun newArray(size: Int): Array<DiscoverCategoriesContainer?> = arrayOfNulls(size)
            }

        /**
         * A single shared instance with version -1 and no categories; changing its var fields
         * changes it for every user.
         */
        @JvmField
        val EMPTY = DiscoverCategoriesContainer(emptyList(), -1, null, 0L, false, false, emptyList())
    }
}
