package com.vk.dto.music

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import org.json.JSONObject

/** A query the music search suggests: its text and a subtext that tells what it finds. */
data class SearchSuggestion(private val text: String, private val subtext: String) : Serializer.StreamParcelableAdapter() {

    fun getText(): String = text

    fun getSubtext(): String = subtext

    override fun serializeTo(s: Serializer) {
        s.writeString(text)
        s.writeString(subtext)
    }

    companion object {
        /** Missing keys read as empty strings. */
        @JvmField
        val PARSER: JsonParser<SearchSuggestion> = object : JsonParser<SearchSuggestion> {
            override fun parse(json: JSONObject) = SearchSuggestion(json.optString("text"), json.optString("subtext"))
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<SearchSuggestion> {
            override fun createFromSerializer(s: Serializer) = SearchSuggestion(s.readString().orEmpty(), s.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<SearchSuggestion>(size)
        }
    }
}
