/*
 * Holds the header as a data class, writes the title and then the subtitle to a Serializer, and
 * reads them back in that order.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * The title row of the Dzen top stories block, with its optional subtitle.
 */
data class DzenTopStoriesHeader(val title: String, val subtitle: String?) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(subtitle)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<DzenTopStoriesHeader> {
            // A null title read back becomes an empty string, while the subtitle may stay null.
            override fun createFromSerializer(s: Serializer) = DzenTopStoriesHeader(s.readString() ?: "", s.readString())
            override fun newArray(size: Int) = arrayOfNulls<DzenTopStoriesHeader>(size)
        }

        /**
         * An empty or missing subtitle in the JSON becomes null.
         */
        fun parse(json: JSONObject) = DzenTopStoriesHeader(json.optString("title"), json.optString("subtitle").ifEmpty { null })
    }
}
