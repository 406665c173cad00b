/*
 * Describes a hashtag sticker action with a required hashtag and an optional style. It is built
 * either from JSON through fromJson or from a Serializer stream through the secondary constructor,
 * which reads in the same order serializeTo writes.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class ActionHashtag(
    val hashtag: String,
    val style: String?
) : StickerAction() {
    /**
     * The !! throws NullPointerException if the stream holds a null hashtag, which keeps the
     * property non-null.
     */
    constructor(parcel: Serializer) : this(
        hashtag = parcel.readString()!!,
        style = parcel.readString()
    )

    override fun serializeTo(s: Serializer) = with(s) {
        writeString(hashtag)
        writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ActionHashtag> {
            override fun createFromSerializer(parcel: Serializer): ActionHashtag {
                return ActionHashtag(parcel)
            }

            override fun newArray(size: Int): Array<ActionHashtag?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * getString throws JSONException when "hashtag" is absent, while a missing "style" becomes
         * null through the null fallback.
         */
        fun fromJson(json: JSONObject): ActionHashtag = ActionHashtag(
            hashtag = json.getString("hashtag"),
            style = json.optString("style", null)
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionHashtag) return false

        if (hashtag != other.hashtag) return false
        if (style != other.style) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hashtag.hashCode()
        result = 31 * result + (style?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionHashtag(hashtag=$hashtag, style=$style)"
    }
}
