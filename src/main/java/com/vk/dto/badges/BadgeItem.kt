/*
 * Builds a badge from the API's JSON object and stores it with the Serializer; serializeTo and
 * CREATOR must keep the same field order of id, title, description and image.
 */
package com.vk.dto.badges

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import org.json.JSONObject

/** A badge that can be sent to a profile: its id, title, description and image. */
data class BadgeItem(
    val id: Int,
    val title: String?,
    val description: String?,
    val image: Image?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(title)
        s.writeString(description)
        s.writeStreamParcelable(image)
    }

    companion object {
        /**
         * An absent or empty title or description becomes null, and a missing "image" array gives
         * a null image.
         */
        fun parse(json: JSONObject) = BadgeItem(
            json.optInt("id"),
            json.optString("title").ifEmpty { null },
            json.optString("description").ifEmpty { null },
            json.optJSONArray("image")?.let { Image(it) }
        )

        @JvmField
        val CREATOR = object : Serializer.Creator<BadgeItem> {
            // The reads match the writes of serializeTo one for one, and the two strings come back
            // as title and then description.
            override fun createFromSerializer(s: Serializer) =
                BadgeItem(s.readInt(), s.readString(), s.readString(), s.readStreamParcelable(Image::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<BadgeItem>(size)
        }
    }
}
