/*
 * Describes a story background given either by url or by blob, with a lock flag, an optional
 * attachment and optional web stickers. Parser.fromJson builds and validates it from JSON. The
 * Serializer constructor and CREATOR rebuild it from a stream that serializeTo writes in the same
 * field order, and copy derives changed instances. Equality and hashing cover all six fields.
 */
package com.vk.dto.stories.model.web

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class StoryBox(
    val backgroundType: String,
    val url: String?,
    val blob: String?,
    val locked: Boolean = false,
    val webStoryAttachment: WebStoryAttachment? = null,
    val stickers: List<WebSticker>? = null
): Serializer.StreamParcelableAdapter() {

    /**
     * A box reports no background only when its type is exactly "none"; fromJson rejects that
     * type, so such boxes come only from the constructor, copy or a stream.
     */
    fun hasBackground() = backgroundType != "none"

    /**
     * Reads the six fields in the order serializeTo writes them; backgroundType is asserted
     * non-null.
     */
    constructor(s: Serializer) : this(
        backgroundType = s.readString()!!,
        url = s.readString(),
        blob = s.readString(),
        locked = s.readBoolean(),
        webStoryAttachment = s.readParcelable(WebStoryAttachment::class.java.classLoader),
        stickers = s.readParcelableList(WebSticker::class.java.classLoader)
    )

    override fun serializeTo(s: Serializer) {
        s.writeString(backgroundType)
        s.writeString(url)
        s.writeString(blob)
        s.writeBoolean(locked)
        s.writeParcelable(webStoryAttachment)
        s.writeParcelableList(stickers)
    }

    /**
     * Works like a data class copy: any argument left out keeps the current value.
     */
    fun copy(
        backgroundType: String = this.backgroundType,
        url: String? = this.url,
        blob: String? = this.blob,
        locked: Boolean = this.locked,
        webStoryAttachment: WebStoryAttachment? = this.webStoryAttachment,
        stickers: List<WebSticker>? = this.stickers
    ): StoryBox {
        return StoryBox(backgroundType, url, blob, locked, webStoryAttachment, stickers)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryBox) return false

        if (backgroundType != other.backgroundType) return false
        if (url != other.url) return false
        if (blob != other.blob) return false
        if (locked != other.locked) return false
        if (webStoryAttachment != other.webStoryAttachment) return false
        if (stickers != other.stickers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = backgroundType.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (blob?.hashCode() ?: 0)
        result = 31 * result + (if (locked) 1 else 0)
        result = 31 * result + (webStoryAttachment?.hashCode() ?: 0)
        result = 31 * result + (stickers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StoryBox(backgroundType=$backgroundType, url=$url, blob=$blob, locked=$locked, webStoryAttachment=$webStoryAttachment, stickers=$stickers)"
    }

    companion object Parser {
        fun fromJson(json: JSONObject): StoryBox {
            val backgroundType = json.getString("background_type")
            // An absent url or blob key gives null, which the checks below depend on.
            val url = json.optString("url", null)
            val blob = json.optString("blob", null)
            val locked = json.optBoolean("locked", false)
            // Stickers are parsed before validation, so any exception from WebStickerParser
            // surfaces before the checks below; entries that are not objects are skipped.
            val stickers = json.optJSONArray("stickers")?.let { stickers ->
                val list = ArrayList<WebSticker>(stickers.length())
                for (index in 0 until stickers.length()) {
                    stickers.optJSONObject(index)?.let {
                        val sticker = WebStickerParser.fromJson(it)
                        list.add(sticker)
                    }
                }
                // Returns a read-only copy of the built list.
                list.toList()
            }

            if(backgroundType == "none"){
                throw JSONException("Not supported background_type $backgroundType")
            }

            // Exactly one of url and blob must be present: a JSON object with background_type
            // "image" and a url passes, while adding a blob, or dropping the url, throws a
            // JSONException.
            if(url != null && blob != null){
                throw JSONException("You can't pass url and blob immediately")
            }
            if(url == null && blob == null){
                throw JSONException("Mode pass stickers to camera not implementation yet")
            }

            // The attachment is parsed only after validation passes, and it stays null when the
            // key is absent.
            val attachment = json
                .optJSONObject("attachment")
                ?.let { WebStoryAttachment.fromJson(it) }
            return StoryBox(backgroundType, url, blob, locked, attachment, stickers)
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<StoryBox> {
            override fun createFromSerializer(serializer: Serializer): StoryBox {
                return StoryBox(serializer)
            }

            override fun newArray(size: Int): Array<StoryBox?> {
                return arrayOfNulls(size)
            }
        }
    }
}
