/*
 * Holds one music search suggestion with a title, subtitle, search context and type, built either
 * from a JSON object or from a Serializer stream. The stream constructor and serializeTo share one
 * order: title, subtitle, searchContext, then type. A reader that changes that order would shift
 * every field into its neighbour.
 */
package com.vk.dto.music

import com.vk.core.serialize.Serializer
import com.syvitix.android.data.JsonDeserializer
import org.json.JSONObject

class MusicSearchSuggestions(
    val title: String,
    val subtitle: String,
    val searchContext: String,
    private val type: String
) : Serializer.StreamParcelableAdapter() {

    /**
     * Reads the four strings in the order serializeTo writes them. A null read becomes an empty
     * string, so the non-null properties always hold a value.
     */
    constructor(serializer: Serializer) : this(
        serializer.readString().orEmpty(),
        serializer.readString().orEmpty(),
        serializer.readString().orEmpty(),
        serializer.readString().orEmpty()
    )

    /**
     * The JSON key "context" feeds searchContext. optString gives an empty string for a missing
     * key, so absent fields never throw.
     */
    constructor(o: JSONObject) : this(
        o.optString("title"),
        o.optString("subtitle"),
        o.optString("context"),
        o.optString("type")
    )

    override fun serializeTo(serializer: Serializer) {
        serializer.writeString(title)
        serializer.writeString(subtitle)
        serializer.writeString(searchContext)
        serializer.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicSearchSuggestions> {
            override fun createFromSerializer(serializer: Serializer) = MusicSearchSuggestions(serializer)
            override fun newArray(size: Int) = arrayOfNulls<MusicSearchSuggestions>(size)
        }

        @JvmField
        val jsonCreator = object : JsonDeserializer<MusicSearchSuggestions> {
            override fun deserialize(o: JSONObject) = MusicSearchSuggestions(o)
        }
    }
}
