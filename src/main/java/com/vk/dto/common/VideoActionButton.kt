/*
 * Holds an id, url and type for a video button; they are written to the stream serializer in that
 * order and read back positionally by CREATOR, and parse builds one from JSON.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class VideoActionButton(var id: String? = null, var url: String? = null, var type: String? = null) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(url)
        s.writeString(type)
    }

    companion object VideoActionButtonFactory {
        @JvmField
        val CREATOR: Serializer.Creator<VideoActionButton> = object : Serializer.Creator<VideoActionButton> {
            override fun createFromSerializer(s: Serializer): VideoActionButton? {
                return VideoActionButton(s.readString(), s.readString(), s.readString())
            }

            override fun newArray(size: Int): Array<VideoActionButton?> {
                return arrayOfNulls<VideoActionButton>(size)
            }
        }

        fun parse(o: JSONObject): VideoActionButton {
            // optString gives an empty string rather than null for an absent key, so parsed
            // buttons never hold null fields.
            return VideoActionButton(o.optString("id"), o.optString("url"), o.optString("type"))
        }
    }
}
