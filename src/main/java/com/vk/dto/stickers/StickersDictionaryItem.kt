/*
 * Holds the stickers suggested for a set of words: the words, the user's own stickers and promoted
 * ones. Instances come from JSON through fromJson or from a Serializer stream through CREATOR.
 * CREATOR reads the three arrays in the order serializeTo writes them, and activeWord travels
 * through neither path.
 */
package com.vk.dto.stickers

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class StickersDictionaryItem(
    val words: Array<String>,
    val userStickers: Array<StickerItem>,
    val promotedStickers: Array<StickerItem>
) : Serializer.StreamParcelableAdapter() {
    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StickersDictionaryItem> =
            object : Serializer.Creator<StickersDictionaryItem> {
                // Reads words, then user stickers, then promoted stickers, matching serializeTo;
                // all three arrays must be present, since !! throws on null.
                override fun createFromSerializer(s: Serializer): StickersDictionaryItem {
                    return StickersDictionaryItem(
                        s.readStringArray()!!,
                        s.readArray(StickerItem.CREATOR)!!,
                        s.readArray(StickerItem.CREATOR)!!
                    )
                }

                override fun newArray(size: Int): Array<StickersDictionaryItem?> =
                    arrayOfNulls(size)
            }

        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(jsonObject: JSONObject): StickersDictionaryItem {
            val wordsArray = jsonObject.optJSONArray("words")
            // A missing key yields size 0, so the initializer lambda never runs and its !! is
            // never reached; for example, no "words" key gives an empty array.
            return StickersDictionaryItem(
                Array(wordsArray?.length() ?: 0) { wordsArray!!.getString(it) },
                jsonObject.optJSONArray("user_stickers").let {
                    Array(it?.length() ?: 0) { pos ->
                        StickerItem.fromJson(it!!.getJSONObject(pos))
                    }
                },
                jsonObject.optJSONArray("promoted_stickers").let {
                    Array(it?.length() ?: 0) { pos ->
                        StickerItem.fromJson(it!!.getJSONObject(pos))
                    }
                }
            )
        }
    }

    /**
     * Neither written by serializeTo nor read from JSON, so it is null again after a stream round
     * trip; withUserStickers carries it over.
     */
    var activeWord: String? = null

    override fun serializeTo(s: Serializer) {
        s.writeStringArray(words)
        s.writeArray(userStickers)
        s.writeArray(promotedStickers)
    }

    fun getStickerById(id: Int): StickerItem? {
        // User stickers are searched first, so an id found in both arrays returns the user's copy.
        for (it in userStickers) {
            if (it != null && it.id == id) {
                return it
            }
        }

        for (it in promotedStickers) {
            if (it != null && it.id == id) {
                return it
            }
        }
        return null
    }

    // A sticker the user already has is not counted as promoted
    fun isPromotedSticker(id: Int): Boolean {
        for (it in userStickers) {
            if (it != null && it.id == id) {
                return false
            }
        }

        for (it in promotedStickers) {
            if (it != null && it.id == id) {
                return true
            }
        }
        return false
    }

    fun withUserStickers(newUserStickers: Array<StickerItem>): StickersDictionaryItem {
        // The words and promoted arrays are passed by reference, not copied.
        return StickersDictionaryItem(words, newUserStickers, promotedStickers).also {
            it.activeWord = activeWord
        }
    }
}
