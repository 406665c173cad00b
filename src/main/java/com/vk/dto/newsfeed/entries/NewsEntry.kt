package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import org.json.JSONObject

abstract class NewsEntry @JvmOverloads constructor(trackData: TrackData? = null) : Serializer.StreamParcelableAdapter() {
    /**
     * Every entry starts out visible; this flag is not part of any serialized form shown here.
     */
    var visible = true

    abstract val type: Int

    /** What the feed's statistics know of this entry: its track code, where and when it was shown. */
    open val trackData: TrackData? = trackData

    /** The entry's kind as the feed's statistics name it. */
    open val typeKey: String
        get() = javaClass.simpleName

    /** The key that tells the entry from the others of the feed. */
    open fun getEntryKey(): String? = null

    open fun getEntryName(): String? = getEntryKey()

    open val postKey: String?
        get() = null

    open val wallKey: String?
        get() = null

    /**
     * The track code the API gave the entry, with its place in the list, the time it was shown,
     * whether it was viewed and clicked, the screen it was shown from and its tracking id.
     */
    class TrackData @JvmOverloads constructor(
        var trackCode: String? = null,
        var listPosition: Int = 0,
        var time: Long = 0L,
        var isViewed: Boolean = false,
        var isClicked: Boolean = false,
        var referer: String? = null,
        var trackingId: String? = null,
    ) : Serializer.StreamParcelableAdapter() {

        override fun serializeTo(s: Serializer) {
            s.writeString(trackCode)
            s.writeInt(listPosition)
            s.writeLong(time)
            s.writeBoolean(isViewed)
            s.writeBoolean(isClicked)
            s.writeString(referer)
            s.writeString(trackingId)
        }

        override fun equals(other: Any?) = other is TrackData && other.trackCode == trackCode &&
            other.listPosition == listPosition && other.time == time && other.referer == referer && other.trackingId == trackingId

        override fun hashCode() = ((trackCode?.hashCode() ?: 0) * 31 + listPosition) * 31 + time.hashCode()

        override fun toString() = "TrackData(trackCode=$trackCode, listPosition=$listPosition, time=$time, referer=$referer)"

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<TrackData> {
                override fun createFromSerializer(s: Serializer) = TrackData(
                    s.readString(), s.readInt(), s.readLong(), s.readBoolean(), s.readBoolean(), s.readString(), s.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<TrackData>(size)
            }
        }
    }

    companion object {
        /** The track data of an entry object of the API: its "track_code" and "tracking_id". */
        @JvmStatic
        fun parseTrackData(json: JSONObject) = TrackData(
            trackCode = json.optString("track_code").ifEmpty { null },
            trackingId = json.optString("tracking_id").ifEmpty { null },
        )
    }
}
