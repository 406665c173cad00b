package com.vk.dto.music

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A section of the music page: its id and title, as the server sends it. */
data class Section(val id: String, val title: String?) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(json.optString("id"), json.optString("title").ifEmpty { null })

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Section> {
            override fun createFromSerializer(s: Serializer) = Section(s.readString().orEmpty(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<Section>(size)
        }
    }
}
