package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** One size of an image: its address and its width and height in pixels. */
data class ImageSize(
    val url: String,
    val width: Int,
    val height: Int,
    val type: String? = null
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeInt(width)
        s.writeInt(height)
        s.writeString(type)
    }

    companion object {
        /** The address comes under "url" or, in older answers, under "src". */
        @JvmStatic
        fun parse(json: JSONObject) = ImageSize(
            json.optString("url").ifEmpty { json.optString("src") },
            json.optInt("width"),
            json.optInt("height"),
            json.optString("type").ifEmpty { null }
        )

        @JvmField
        val CREATOR = object : Serializer.Creator<ImageSize> {
            override fun createFromSerializer(s: Serializer) =
                ImageSize(s.readString() ?: "", s.readInt(), s.readInt(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<ImageSize>(size)
        }
    }
}
