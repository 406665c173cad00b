/*
 * Describes the sticker a story action shows, built from JSON or from a Serializer stream and
 * written back field by field. The stream constructor reads the four values in the same order
 * serializeTo writes them, so the two must change together.
 */
package com.vk.dto.stories.model.actions

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class ActionSticker(
    val url: String?,
    val animationUrl: String?,
    private val stickerId: Int,
    private val packId: Int
) : StickerAction() {
    constructor(s: Serializer) : this(s.readString(), s.readString(), s.readInt(), s.readInt())

    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeString(animationUrl)
        s.writeInt(stickerId)
        s.writeInt(packId)
    }

    // "<packId>_<stickerId>", or just the sticker id when there is no pack
    fun getFullId(): String = if (packId != 0) "${packId}_$stickerId" else "$stickerId"

    companion object Parser {
        @JvmField
        val CREATOR: Serializer.Creator<ActionSticker> = object : Serializer.Creator<ActionSticker> {
            override fun createFromSerializer(s: Serializer): ActionSticker = ActionSticker(s)
            override fun newArray(size: Int): Array<ActionSticker?> = arrayOfNulls(size)
        }

        fun fromJson(json: JSONObject): ActionSticker {
            val url = json.optString("url",null)
            val animationUrl = json.optString("animation_url",null)

            // At least one image source must be present. getInt makes sticker_id required, while a
            // missing pack_id becomes 0.
            if (url == null && animationUrl == null)
                throw JSONException("You must pass url or animation_url for sticker")

            return ActionSticker(url, animationUrl, json.getInt("sticker_id"), json.optInt("pack_id", 0))
        }
    }
}
