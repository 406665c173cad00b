package com.vk.dto.photo

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.common.data.JsonModelParser
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** A photo: its id, owner, album, text and date, and its image in several sizes. */
open class Photo(
    val image: Image,
    val id: Int = 0,
    val ownerId: UserId = UserId.DEFAULT,
    val albumId: Int = 0,
    val text: String? = null,
    val date: Int = 0
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(
        Image(json.optJSONArray("sizes")),
        json.optInt("id"),
        UserId(json.optLong("owner_id")),
        json.optInt("album_id"),
        json.optString("text").ifEmpty { null },
        json.optInt("date")
    )

    /** Shown hidden in the feed until it is opened. */
    var isHidden = false

    /** Why the photo is shown covered (its restriction's text), null for a plain one. */
    var restriction: String? = null

    val isRestricted: Boolean
        get() = restriction != null

    /** The smallest of its sizes at least [width] pixels wide (see Image.getSize). */
    fun getImage(width: Int): ImageSize? = image.getSize(width)

    /** The address of its widest size. */
    val url: String? get() = image.images.maxByOrNull { it.width }?.url

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(image)
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeInt(albumId)
        s.writeString(text)
        s.writeInt(date)
    }

    override fun equals(other: Any?) =
        other is Photo && other.id == id && other.ownerId == ownerId && other.image == image

    override fun hashCode() = (id * 31 + ownerId.hashCode()) * 31 + image.hashCode()

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = Photo(json)

        @JvmField
        val PARSER = object : JsonModelParser<Photo>() {
            override fun parse(json: JSONObject) = Photo(json)
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<Photo> {
            override fun createFromSerializer(s: Serializer) = Photo(
                s.readStreamParcelable<Image>(Image::class.java.classLoader) ?: Image(emptyList()),
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readInt(),
                s.readString(),
                s.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
