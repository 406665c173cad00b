/*
 * Describes a mention sticker action with a required mention and an optional style. It is built
 * from JSON by fromJson or from a Serializer stream by the secondary constructor, which reads in
 * the same order serializeTo writes.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class ActionMention(
    val mention: String,
    val style: String?
) : StickerAction() {
    /**
     * The !! throws NullPointerException if the stream holds a null mention.
     */
    constructor(parcel: Serializer) : this(
        mention = parcel.readString()!!,
        style = parcel.readString()
    )

    override fun serializeTo(s: Serializer) = with(s) {
        writeString(mention)
        writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ActionMention> {
            override fun createFromSerializer(parcel: Serializer): ActionMention {
                return ActionMention(parcel)
            }

            override fun newArray(size: Int): Array<ActionMention?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * getString throws JSONException when "mention" is absent, and a missing "style" becomes
         * null.
         */
        fun fromJson(json: JSONObject): ActionMention = ActionMention(
            mention = json.getString("mention"),
            style = json.optString("style", null)
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionMention) return false

        if (mention != other.mention) return false
        if (style != other.style) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mention.hashCode()
        result = 31 * result + (style?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionMention(mention=$mention, style=$style)"
    }
}
