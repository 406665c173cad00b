/*
 * Describes a market item sticker action with a required title and an optional product id, owner
 * id and link. The secondary constructor and serializeTo handle the four fields in the same order.
 * Both ids go through the nullable-int read and write calls, so a null survives the round trip.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.extensions.optIntOrNull
import com.vk.core.serialize.Serializer
import org.json.JSONObject

class ActionMarketItem(
    val title: String,
    val productId: Int?,
    val ownerId: Int?,
    val link: String?
) : StickerAction() {
    /**
     * The title is read with !!, so a null title in the stream throws NullPointerException.
     */
    constructor(parcel: Serializer) : this(
        title = parcel.readString()!!,
        productId = parcel.readNullableInt(),
        ownerId = parcel.readNullableInt(),
        link = parcel.readString()
    )

    override fun serializeTo(s: Serializer) = with(s) {
        writeString(title)
        writeNullableInt(productId)
        writeNullableInt(ownerId)
        writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ActionMarketItem> {
            override fun createFromSerializer(parcel: Serializer): ActionMarketItem {
                return ActionMarketItem(parcel)
            }

            override fun newArray(size: Int): Array<ActionMarketItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * getString makes "title" mandatory and throws JSONException without it. The ids come from
         * optIntOrNull, and "link" falls back to null.
         */
        fun fromJson(json: JSONObject): ActionMarketItem {
            return ActionMarketItem(
                title = json.getString("title"),
                productId = json.optIntOrNull("product_id"),
                ownerId = json.optIntOrNull("owner_id"),
                link = json.optString("link", null)
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionMarketItem) return false

        if (title != other.title) return false
        if (productId != other.productId) return false
        if (ownerId != other.ownerId) return false
        if (link != other.link) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // The ids are folded in directly as ints, with null counted as 0. A null id and an id of 0
        // therefore hash alike, though equals still tells them apart.
        result = 31 * result + (productId ?: 0)
        result = 31 * result + (ownerId ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionMarketItem(title=$title, productId=$productId, ownerId=$ownerId, link=$link)"
    }
}
