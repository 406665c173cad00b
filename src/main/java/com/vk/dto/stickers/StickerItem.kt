/*
 * Models one sticker by its id alone, parsed from JSON or carried through a Serializer stream as a
 * single int.
 */
package com.vk.dto.stickers

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** One sticker, known by its id. */
data class StickerItem(val id: Int) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StickerItem> = object : Serializer.Creator<StickerItem> {
            override fun createFromSerializer(s: Serializer): StickerItem = StickerItem(s.readInt())

            override fun newArray(size: Int): Array<StickerItem?> = arrayOfNulls(size)
        }

        /**
         * Prefers "sticker_id", then "id", then 0: {"id": 5} gives 5, and {"sticker_id": 3, "id":
         * 5} gives 3.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): StickerItem = StickerItem(json.optInt("sticker_id", json.optInt("id")))
    }
}
