/*
 * Holds one filter option, parsed from JSON through jsonParser or restored from a Serializer
 * stream through CREATOR in the order serializeTo writes id, text, selected.
 */
package com.vk.catalog2.core.api.dto

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import org.json.JSONObject

/** One option of a catalog filter button: its [id] goes back to the catalog when it is chosen. */
data class CatalogFilterData(
    val id: String,
    val text: String,
    val selected: Boolean,
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(text)
        s.writeBoolean(selected)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<CatalogFilterData> = object : Serializer.Creator<CatalogFilterData> {
            // Null strings read back become empty, since both fields are non-null.
            override fun createFromSerializer(s: Serializer) =
                CatalogFilterData(s.readString().orEmpty(), s.readString().orEmpty(), s.readBoolean())

            override fun newArray(size: Int): Array<CatalogFilterData?> = arrayOfNulls(size)
        }

        @JvmField
        val jsonParser: JsonParser<CatalogFilterData> = object : JsonParser<CatalogFilterData> {
            // The text comes from "text", or from "title" when "text" is absent; selected is false
            // when missing.
            override fun parse(json: JSONObject): CatalogFilterData =
                CatalogFilterData(json.optString("id"), json.optString("text", json.optString("title")), json.optBoolean("selected"))
        }
    }
}
