package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * The news story a Dzen feed item links to: its headline and the address it opens.
 */
data class DzenStory(val title: String, val url: String) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<DzenStory> {
            override fun createFromSerializer(s: Serializer) = DzenStory(s.readString() ?: "", s.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<DzenStory>(size)
        }

        fun parse(json: JSONObject) = DzenStory(json.optString("title"), json.optString("url"))
    }
}
