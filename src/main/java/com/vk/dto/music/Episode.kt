package com.vk.dto.music

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * What the server tells of a podcast episode (an audio's "podcast_info"): its description, and
 * whether the podcast marks it out among its episodes (shown with a badge before its title).
 */
data class Episode(
    private val description: String? = null,
    private val highlighted: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(json.optString("description").ifEmpty { null }, json.optBoolean("is_highlighted"))

    fun getDescription(): String? = description

    fun isHighlighted(): Boolean = highlighted

    override fun serializeTo(s: Serializer) {
        s.writeString(description)
        s.writeBoolean(highlighted)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Episode> {
            override fun createFromSerializer(s: Serializer) = Episode(s.readString(), s.readBoolean())

            override fun newArray(size: Int) = arrayOfNulls<Episode>(size)
        }
    }
}
