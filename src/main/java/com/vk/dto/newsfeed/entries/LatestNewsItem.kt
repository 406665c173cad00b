/*
 * Represents one article of a latest-news block, built from API JSON by parse or read back from a
 * Serializer stream in the order serializeTo writes its eight values. parse takes the block's
 * track code and type from the caller and stores the type in type2. logOpened sends those values,
 * with the post key, as an "opened" statistics event. Equality and hashCode use only ownerId and
 * postId.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.syvitix.android.data.StatisticLoader
import org.json.JSONException
import org.json.JSONObject

class LatestNewsItem(val image: Image?, val postId: Int, val title: String?, val date: Int, val ownerId: Int, val sourceTitle: String?, var trackCode: String?, var type2: Int) : NewsEntry() {
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<LatestNewsItem> {
            // The image is read as a nullable parcelable, which matches the null image parse gives
            // when the "images" array is missing.
            override fun createFromSerializer(s: Serializer) = LatestNewsItem(s.readParcelable<Image>(Image::class.java.classLoader), s.readInt(), s.readString(), s.readInt(), s.readInt(), s.readString(), s.readString(), s.readInt())
            override fun newArray(size: Int) = arrayOfNulls<LatestNewsItem>(size)
        }

        @Throws(JSONException::class)
        fun parse(item: JSONObject, trackCode: String?, type: Int): LatestNewsItem {
            val image = item.optJSONArray("images")?.let { Image(it) }
            val postId = item.optInt("post_id")
            // optString gives an empty string, not null, for a missing "title"; sourceTitle is
            // null only when there is no "source" object.
            val title = item.optString("title")
            val date = item.optInt("date")
            val ownerId = item.optInt("owner_id")
            val sourceTitle = item.optJSONObject("source")?.optString("title")
            return LatestNewsItem(image, postId, title, date, ownerId, sourceTitle, trackCode, type)
        }

        /**
         * Пользователь перешел на пост
         *
         * @param entry событие перехода
         */
        fun logOpened(entry: LatestNewsItem) {
            StatisticLoader.event("grouped_news_action").put("type", entry.type2).put("post_id", entry.postKey).put("action", "opened").put("track_code", entry.trackCode).commit()
        }
    }

    /**
     * Reports 20, the same type as LatestNews.
     */
    override val type: Int
        get() = 20

    /**
     * Example: ownerId -5 and postId 12 give postKey "-5_12" and wallKey "wall-5_12".
     */
    override val postKey: String?
        get() = "" + ownerId + "_" + postId
    override val wallKey: String?
        get() = "wall" + ownerId + "_" + postId

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(image)
        s.writeInt(postId)
        s.writeString(title)
        s.writeInt(date)
        s.writeInt(ownerId)
        s.writeString(sourceTitle)
        s.writeString(trackCode)
        s.writeInt(type2)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LatestNewsItem) return false

        if (ownerId != other.ownerId) return false
        if (postId != other.postId) return false

        return true
    }

    override fun hashCode(): Int {
        var c = 17
        c = 31 * c + ownerId
        c = 31 * c + postId
        return c
    }
}
