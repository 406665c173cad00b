/*
 * Describes a place sticker action: a place id, a title, an optional category id and an optional
 * style. fromJson requires place_id and title and rejects any style outside a fixed set of four.
 * The Serializer constructor and serializeTo keep the four fields in the same order without that
 * style check.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class ActionPlace(
    val placeId: Int,
    val title: String,
    val categoryId: Int?,
    val style: String?
) : StickerAction() {
    /**
     * placeId uses a plain readInt, so it is never null. The title uses !! and throws
     * NullPointerException when null.
     */
    constructor(parcel: Serializer) : this(
        placeId = parcel.readInt(),
        title = parcel.readString()!!,
        categoryId = parcel.readNullableInt(),
        style = parcel.readString()
    )

    override fun serializeTo(s: Serializer) = with(s) {
        writeInt(placeId)
        writeString(title)
        writeNullableInt(categoryId)
        writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ActionPlace> {
            override fun createFromSerializer(parcel: Serializer): ActionPlace {
                return ActionPlace(parcel)
            }

            override fun newArray(size: Int): Array<ActionPlace?> {
                return arrayOfNulls(size)
            }
        }

        fun fromJson(json: JSONObject): ActionPlace {
            // getInt and getString throw JSONException when their key is missing. Because the
            // category default is -1, an explicit category_id of -1 also ends up null.
            val placeId = json.getInt("place_id")
            val title = json.getString("title")
            // -1 marks a missing category
            val categoryId = json.optInt("category_id", -1).takeIf { it != -1 }
            val style = json.optString("style", null)

            // The check runs only for a non-null style, so an absent style passes. A value such as
            // "red" makes fromJson throw JSONException.
            val supportedStyles = setOf("blue", "green", "white", "transparent")
            if (style != null && !supportedStyles.contains(style)) {
                throw JSONException("Can't supported place style $style")
            }

            return ActionPlace(
                placeId = placeId,
                title = title,
                categoryId = categoryId,
                style = style
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionPlace) return false

        if (placeId != other.placeId) return false
        if (title != other.title) return false
        if (categoryId != other.categoryId) return false
        if (style != other.style) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: with placeId 7 and a null category and style, the result starts at 7, becomes
        // 217 plus the title hash, and is then multiplied by 31 twice with nothing added.
        var result = placeId
        result = 31 * result + title.hashCode()
        result = 31 * result + (categoryId ?: 0)
        result = 31 * result + (style?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionPlace(placeId=$placeId, title=$title, categoryId=$categoryId, style=$style)"
    }
}
