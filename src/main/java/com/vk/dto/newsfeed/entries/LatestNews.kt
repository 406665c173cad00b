/*
 * Builds a block of latest-news articles from an API object and passes it through Serializer
 * streams. parse reads the block id and type, one track code and the "articles" array, and hands
 * the track code and block type to each LatestNewsItem it builds. The track code also goes into a
 * nested TrackData whose tracked flag starts false. The superclass receives no track data, so the
 * inherited trackData stays null.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

/**
 * Identity is the pair blockId and blockType; items and latestTrackData are left out of equals and
 * hashCode.
 */
class LatestNews(val blockId: Int, val blockType: Int, val items: ArrayList<LatestNewsItem>?, val latestTrackData: TrackData) : NewsEntry() {
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<LatestNews> {
            // Reads in the order serializeTo writes: block id, block type, the typed item list,
            // then track data, which must not be null.
            override fun createFromSerializer(s: Serializer) = LatestNews(s.readInt(), s.readInt(), s.readTypedArrayList(LatestNewsItem.CREATOR), s.readParcelable<TrackData>(TrackData::class.java.classLoader)!!)
            override fun newArray(size: Int) = arrayOfNulls<LatestNews>(size)
        }

        @Throws(JSONException::class)
        fun parse(obj: JSONObject): LatestNews {
            // optInt gives 0 when a key is missing, so a block without an id or type still parses.
            val blockId = obj.optInt("block_id")
            val blockType = obj.optInt("block_type")
            // The null fallback leaves trackCode null when "trackcode" is absent, rather than an
            // empty string.
            val trackCode = obj.optString("trackcode", null)
            val array = obj.optJSONArray("articles")
            // No "articles" array leaves items null; an array holding only non-object entries
            // gives an empty list.
            val articles = if (array != null) {
                val list = ArrayList<LatestNewsItem>(array.length())
                for (i in 0 until array.length()) {
                    // entries that are not JSON objects are skipped
                    val item = array.optJSONObject(i)
                    if (item != null) {
                        list.add(LatestNewsItem.parse(item, trackCode, blockType))
                    }
                }
                list
            } else {
                null
            }
            return LatestNews(blockId, blockType, articles, TrackData(trackCode))
        }
    }

    override val type: Int
        get() = 20

    override fun serializeTo(s: Serializer) {
        s.writeInt(blockId)
        s.writeInt(blockType)
        s.writeTypedList(items)
        s.writeParcelable(latestTrackData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LatestNews) return false
        return blockId == other.blockId && blockType == other.blockType
    }

    override fun hashCode(): Int {
        // Example: blockId 3 and blockType 2 give (17*31+3)*31+2 = 16432.
        var result = 17
        result = 31 * result + blockId
        result = 31 * result + blockType
        return result
    }

    override fun toString(): String {
        return "LatestNews(blockId=$blockId, blockType=$blockType, items=$items, trackData=$latestTrackData)"
    }

    /**
     * Holds the block's track code and whether it was tracked. Both are mutable and both take part
     * in equals and hashCode, so changing either changes the hash.
     */
    class TrackData(var trackCode: String? = null, var tracked: Boolean = false) : Serializer.StreamParcelableAdapter() {
        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<TrackData> {
                override fun createFromSerializer(s: Serializer) = TrackData(s.readString(), s.readBoolean())
                override fun newArray(size: Int) = arrayOfNulls<TrackData>(size)
            }
        }

        override fun serializeTo(s: Serializer) {
            s.writeString(trackCode)
            s.writeBoolean(tracked)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TrackData) return false

            if (trackCode != other.trackCode) return false
            if (tracked != other.tracked) return false

            return true
        }

        override fun hashCode(): Int {
            var result = trackCode?.hashCode() ?: 0
            result = 31 * result + if (tracked) 1 else 0
            return result
        }

        override fun toString(): String {
            return "TrackData(trackCode=$trackCode, tracked=$tracked)"
        }
    }
}
