package com.vk.dto.music

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * What the server says in place of music the user may not play here (a catalog placeholder's
 * "placeholder_meta"): a title and an explanation.
 */
data class MusicDynamicRestriction(val title: String, val text: String) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(json.optString("title"), json.optString("text"))

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicDynamicRestriction> {
            override fun createFromSerializer(s: Serializer) =
                MusicDynamicRestriction(s.readString().orEmpty(), s.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<MusicDynamicRestriction>(size)
        }
    }
}
