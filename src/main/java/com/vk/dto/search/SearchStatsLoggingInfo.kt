package com.vk.dto.search

import com.vk.core.serialize.Serializer
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.stat.scheme.SchemeStat

/**
 * What the search stats log about an item opened from the search results: the search it came
 * from, its place and kind, the ref it was opened with and the screen the user was on.
 * [isOnlyLocal] marks info made while only local events are logged.
 */
data class SearchStatsLoggingInfo(
    val searchId: String? = null,
    val position: Int = 0,
    val itemType: SchemeStat.EventItem.Type,
    val itemId: Long = 0L,
    val ref: String?,
    val screen: UiTrackingScreen?,
    val isLoggingEnabled: Boolean,
    val isOnlyLocal: Boolean,
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(searchId)
        s.writeInt(position)
        s.writeString(itemType.name)
        s.writeLong(itemId)
        s.writeString(ref)
        s.writeBoolean(isLoggingEnabled)
        s.writeBoolean(isOnlyLocal)
    }

    companion object {
        /** The screen is not written: it is the tracker's, and a restored info has none. */
        @JvmField
        val CREATOR: Serializer.Creator<SearchStatsLoggingInfo> = object : Serializer.Creator<SearchStatsLoggingInfo> {
            override fun createFromSerializer(s: Serializer) = SearchStatsLoggingInfo(
                searchId = s.readString(),
                position = s.readInt(),
                itemType = SchemeStat.EventItem.Type.valueOf(s.readString()!!),
                itemId = s.readLong(),
                ref = s.readString(),
                screen = null,
                isLoggingEnabled = s.readBoolean(),
                isOnlyLocal = s.readBoolean(),
            )

            override fun newArray(size: Int): Array<SearchStatsLoggingInfo?> = arrayOfNulls(size)
        }
    }
}
