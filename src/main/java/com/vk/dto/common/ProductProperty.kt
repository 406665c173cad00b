/*
 * Describes a product property with an id, a title, an optional type and a list of variants,
 * converting it both to and from Serializer streams and JSON objects. The secondary constructor
 * and serializeTo share one field order. Nested variants are handled by ProductPropertyVariant's
 * own CREATOR and fromJson.
 */
package com.vk.dto.common

import com.vk.core.extensions.putJsonSerializables
import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject

data class ProductProperty(
    val id: Int,
    val title: String,
    val type: String?,
    val variants: List<ProductPropertyVariant>
) : Serializer.StreamParcelableAdapter(), JsonSerializable {

    /**
     * Reads in the same order that serializeTo writes, and the title and the variant list must be
     * non-null in the stream or the assertions throw.
     */
    constructor(s: Serializer) : this(
        id = s.readInt(),
        title = s.readString()!!,
        type = s.readString(),
        variants = s.readTypedList(ProductPropertyVariant.CREATOR)!!
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(title)
        s.writeString(type)
        s.writeTypedList(variants)
    }

    /**
     * type is written with putOpt, so a null type leaves the key out instead of writing a null
     * entry.
     */
    override fun toJSONObject() = JSONObject().apply {
        put("id", id)
        put("title", title)
        putOpt("type", type)
        put(
            "variants",
            JSONArray().also {
                it.putJsonSerializables(variants)
            }
        )
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ProductProperty> {
            override fun createFromSerializer(s: Serializer) = ProductProperty(s)
            override fun newArray(size: Int) = Array<ProductProperty?>(size) { null }
        }

        /**
         * Missing keys fall back to 0 from optInt and the empty string from optString, so type is
         * never null on this path even though the field allows it. A missing variants array gives
         * an empty list.
         */
        @JvmStatic
        fun fromJson(json: JSONObject) = ProductProperty(
            id = json.optInt("id"),
            title = json.optString("title"),
            type = json.optString("type"),
            variants = json.optJSONArray("variants")?.let {
                // entries that are not JSON objects are skipped
                val list = ArrayList<ProductPropertyVariant>(it.length())
                // For example, an array of an object, the number 5 and another object yields two
                // variants.
                for (i in 0 until it.length()) {
                    val jsonObject = it.optJSONObject(i)
                    if (jsonObject != null) {
                        list.add(ProductPropertyVariant.fromJson(jsonObject))
                    }
                }
                list
            } ?: emptyList()
        )
    }
}
