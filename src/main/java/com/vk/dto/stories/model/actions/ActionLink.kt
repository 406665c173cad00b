/*
 * Describes a link sticker action: a required link plus an optional tooltip text key. Instances
 * come from JSON through fromJson or from a Serializer stream through the secondary constructor,
 * whose read order must mirror serializeTo.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class ActionLink(
    val link: String,
    val tooltipTextKey: String?
) : StickerAction() {
    /**
     * Reading a null link makes the !! throw NullPointerException.
     */
    constructor(parcel: Serializer) : this(
        link = parcel.readString()!!,
        tooltipTextKey = parcel.readString()
    )

    override fun serializeTo(s: Serializer) = with(s) {
        writeString(link)
        writeString(tooltipTextKey)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ActionLink> {
            override fun createFromSerializer(parcel: Serializer): ActionLink {
                return ActionLink(parcel)
            }

            override fun newArray(size: Int): Array<ActionLink?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A missing "link" key makes getString throw JSONException, and an absent
         * "tooltip_text_key" yields null.
         */
        fun fromJson(json: JSONObject): ActionLink = ActionLink(
            link = json.getString("link"),
            tooltipTextKey = json.optString("tooltip_text_key", null)
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionLink) return false

        if (link != other.link) return false
        if (tooltipTextKey != other.tooltipTextKey) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: with a null tooltip key, the hash is 31 times link.hashCode().
        var result = link.hashCode()
        result = 31 * result + (tooltipTextKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionLink(link=$link, tooltipTextKey=$tooltipTextKey)"
    }
}
