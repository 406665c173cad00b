/*
 * Models a podcast episode that parse fills from JSON and that serializeTo and CREATOR pass
 * through the Serializer stream. Both of those must keep the same field order: plays, favorite,
 * position, description, cover.
 */
package com.vk.dto.podcast

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import org.json.JSONObject

class Episode(
    val plays: Int,
    var favorite: Boolean,
    var position: Long,
    val description: String?,
    val cover: Image?
) : Serializer.StreamParcelableAdapter() {

    /** A favourite episode is marked out in the lists of episodes. */
    fun isHighlighted(): Boolean = favorite

    override fun serializeTo(s: Serializer) {
        s.writeInt(plays)
        s.writeBoolean(favorite)
        s.writeLong(position)
        s.writeString(description)
        s.writeStreamParcelable(cover)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<Episode> = object : Serializer.Creator<Episode> {
            override fun createFromSerializer(s: Serializer): Episode =
                Episode(
                    s.readInt(),
                    s.readBoolean(),
                    s.readLong(),
                    s.readString(),
                    s.readStreamParcelable(Image::class.java.classLoader)
                )

            override fun newArray(size: Int): Array<Episode?> = arrayOfNulls(size)
        }

        fun parse(json: JSONObject?): Episode? {
            // Yields null only when json is null; missing keys give 0, false or an empty
            // description. The 1000L factor keeps the position product in Long arithmetic, so 90
            // seconds becomes 90000 milliseconds without Int overflow for large values.
            return json?.run {
                val plays = json.optInt("plays")
                val isFavorite = json.optBoolean("is_favorite")
                // position arrives in seconds, stored in milliseconds
                val position = 1000L * json.optInt("position")
                val description = json.optString("description")
                // A cover is built only when cover.sizes is an array; otherwise cover is null.
                val coverJson = json.optJSONObject("cover")?.optJSONArray("sizes")
                val cover = if (coverJson != null) Image(coverJson) else null
                Episode(plays, isFavorite, position, description, cover)
            }
        }
    }
}
