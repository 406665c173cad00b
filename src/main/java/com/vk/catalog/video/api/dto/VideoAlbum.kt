/*
 * Holds one video album and moves it between JSON and the stream serializer. The JSON constructor
 * reads id and owner_id strictly and lets the other fields default. The Serializer constructor
 * must read fields in the same order that serializeTo writes them, so the two change together. The
 * companion offers the same construction as a parcel creator, a JSON parser and a JSON
 * deserializer.
 */
package com.vk.catalog.video.api.dto

import com.vk.core.items.Identifiable
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.data.JsonParser
import com.syvitix.android.data.JsonDeserializer
import com.syvitix.android.data.PrivacySetting
import org.json.JSONException
import org.json.JSONObject

class VideoAlbum(
        val id: Int,
        val ownerId: Int,
        val title: String?,
        val count: Int,
        val updatedTime: Int,
        val image: Image,
        private val privacyRules: List<PrivacySetting.PrivacyRule>?
) : Serializer.StreamParcelableAdapter(), Identifiable {

    /**
     * getInt throws JSONException when id or owner_id is absent or not numeric. count and
     * updated_time fall back to 0. A missing privacy object gives an empty rule list rather than
     * null.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
            json.getInt("id"),
            json.getInt("owner_id"),
            json.optString("title"),
            json.optInt("count"),
            json.optInt("updated_time"),
            Image(json.optJSONArray("image")),
            json.optJSONObject("privacy")?.let { PrivacySetting.parseRules(it) } ?: emptyList()
    )

    /**
     * The image is forced non-null, so a stream that yields no image fails here with a
     * NullPointerException.
     */
    constructor(input: Serializer) : this(
            input.readInt(),
            input.readInt(),
            input.readString(),
            input.readInt(),
            input.readInt(),
            input.readStreamParcelable(Image::class.java.classLoader)!!,
            input.readList(PrivacySetting.PrivacyRule::class.java.classLoader)
    )

    override fun serializeTo(dest: Serializer) {
        dest.writeInt(id)
        dest.writeInt(ownerId)
        dest.writeString(title)
        dest.writeInt(count)
        dest.writeInt(updatedTime)
        dest.writeStreamParcelable(image)
        dest.writeList(privacyRules)
    }

    override fun getSpanCount() = 1

    override val itemCount get() = getSpanCount()

    /**
     * The URL comes from the image size chosen by height h alone. It is null when getImageSize
     * returns null.
     */
    override fun getItemText(w: Int, h: Int) = image.getImageSize(h)?.url

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<VideoAlbum> = object : Serializer.Creator<VideoAlbum> {
            override fun createFromSerializer(s: Serializer) = VideoAlbum(s)

            override fun newArray(size: Int) = arrayOfNulls<VideoAlbum>(size)
        }

        @JvmField
        val PARSER = object : JsonParser<VideoAlbum> {
            override fun parse(json: JSONObject) = VideoAlbum(json)
        }

        @JvmField
        val jsonCreator = object : JsonDeserializer<VideoAlbum> {
            @Throws(JSONException::class)
            override fun deserialize(json: JSONObject) = VideoAlbum(json)
        }
    }
}
