/*
 * Links an item id to the property variant ids that describe it, plus an availability code, and
 * converts this both to and from Serializer streams and JSON. The availability properties below
 * all derive from that one nullable code.
 */
package com.vk.dto.common

import com.vk.core.extensions.toIntList
import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject

data class ProductVariant(
    val itemId: Int,
    val variantIds: List<Int>,
    private val availability: Int?
) : Serializer.StreamParcelableAdapter(), JsonSerializable {

    /**
     * A null availability maps to 0, so it gives availabilityCode 0 and isAvailabilityZero true.
     */
    val availabilityCode = availability ?: 0

    /**
     * This and isAvailabilityTwo compare against the raw value, and since null is never 1 or 2,
     * both stay false when availability is null.
     */
    val isAvailabilityOne = availability == 1

    val isAvailabilityZero = (availability ?: 0) == 0

    val isAvailabilityTwo = availability == 2

    /**
     * A null int list from the stream becomes an empty list.
     */
    constructor(serializer: Serializer) : this(
        itemId = serializer.readInt(),
        variantIds = serializer.readIntArrayList()?.toList() ?: emptyList(),
        availability = serializer.readInt()
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(itemId)
        s.writeIntList(variantIds)
        // Null is written as 0, so a null availability reads back as 0, and the derived properties
        // keep the same values across this round trip.
        s.writeInt(availability ?: 0)
    }

    override fun toJSONObject() = JSONObject().apply {
        put("item_id", itemId)
        put(
            "variant_ids",
            JSONArray().also {
                variantIds.forEach { variantId ->
                    it.put(variantId)
                }
            }
        )
        // putOpt drops the key when availability is null.
        putOpt("availability", availability)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ProductVariant> {
            override fun createFromSerializer(s: Serializer) = ProductVariant(s)
            override fun newArray(size: Int) = Array<ProductVariant?>(size) { null }
        }

        /**
         * optInt with a default of 0 means availability is never null after parsing JSON, and a
         * missing variant_ids array yields an empty list through orEmpty.
         */
        @JvmStatic
        fun fromJson(json: JSONObject) = ProductVariant(
            itemId = json.optInt("item_id"),
            variantIds = json.optJSONArray("variant_ids")?.let {
                it.toIntList()
            }.orEmpty(),
            availability = json.optInt("availability", 0)
        )
    }
}
