/*
 * Holds one selectable variant of a product property, made of an id, a title and an optional
 * value, and converts it both to and from Serializer streams and JSON.
 */
package com.vk.dto.common

import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class ProductPropertyVariant(
    val id: Int,
    val title: String,
    val value: String?
) : Serializer.StreamParcelableAdapter(), JsonSerializable {

    /**
     * Reads id, title and value in the order that serializeTo writes them.
     */
    constructor(serializer: Serializer) : this(
        id = serializer.readInt(),
        title = serializer.readString()!!,
        value = serializer.readString()!!
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(title)
        s.writeString(value)
    }

    override fun toJSONObject() = JSONObject().apply {
        put("id", id)
        put("title", title)
        // putOpt leaves out the value key when value is null.
        putOpt("value", value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ProductPropertyVariant> {
            override fun createFromSerializer(s: Serializer) = ProductPropertyVariant(s)
            override fun newArray(size: Int) = Array<ProductPropertyVariant?>(size) { null }
        }

        /**
         * Unlike the other fields, id uses getInt, so a missing or non-integer id throws
         * JSONException, while an absent title or value becomes an empty string.
         */
        fun fromJson(json: JSONObject) = ProductPropertyVariant(
            id = json.getInt("id"),
            title = json.optString("title"),
            value = json.optString("value")
        )
    }
}
