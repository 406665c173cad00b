/*
 * Carries a single variant id, converted both to and from Serializer streams and to and from JSON
 * under the variant_id key.
 */
package com.vk.dto.common

import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class ProductPropertyValue(
    val variantId: Int
) : Serializer.StreamParcelableAdapter(), JsonSerializable {

    /**
     * Reads the one int that serializeTo writes.
     */
    constructor(serializer: Serializer) : this(
        variantId = serializer.readInt()
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(variantId)
    }

    override fun toJSONObject() = JSONObject().apply {
        put("variant_id", variantId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ProductPropertyValue> {
            override fun createFromSerializer(s: Serializer) = ProductPropertyValue(s)
            override fun newArray(size: Int) = Array<ProductPropertyValue?>(size) { null }
        }

        /**
         * A missing or non-numeric variant_id gives 0 through optInt instead of throwing.
         */
        @JvmStatic
        fun fromJson(json: JSONObject) = ProductPropertyValue(
            variantId = json.optInt("variant_id")
        )
    }
}
