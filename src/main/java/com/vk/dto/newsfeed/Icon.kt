/*
 * Holds a badge built from JSON by the secondary constructor or from a Serializer stream by
 * CREATOR; serializeTo writes image then type, the order CREATOR reads them.
 */
package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import org.json.JSONObject

/** A small picture shown next to a name (a badge): its image and its kind. */
data class Icon(
    val image: Image?,
    val type: String?
) : Serializer.StreamParcelableAdapter() {

    /**
     * No "images" array leaves image null; an empty "type" becomes null.
     */
    constructor(json: JSONObject) : this(
        json.optJSONArray("images")?.let { Image(it) },
        json.optString("type").ifEmpty { null }
    )

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(image)
        s.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Icon> {
            override fun createFromSerializer(s: Serializer) =
                Icon(s.readStreamParcelable(Image::class.java.classLoader), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<Icon>(size)
        }
    }
}
