package com.vk.dto.stories.model.web

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

/** The link a story made by a mini app leads to: its button text, type ("url") and address. */
data class WebStoryAttachment(
    val text: String,
    val type: String,
    val url: String
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(text)
        s.writeString(type)
        s.writeString(url)
    }

    companion object {
        /** Only "url" attachments are known; "url" is required. */
        @JvmStatic
        fun fromJson(json: JSONObject): WebStoryAttachment {
            val type = json.optString("type", "url")
            if (type != "url") throw JSONException("Not supported attachment type $type")
            return WebStoryAttachment(json.optString("text"), type, json.getString("url"))
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<WebStoryAttachment> {
            override fun createFromSerializer(s: Serializer) =
                WebStoryAttachment(s.readString() ?: "", s.readString() ?: "url", s.readString() ?: "")

            override fun newArray(size: Int) = arrayOfNulls<WebStoryAttachment>(size)
        }
    }
}
