/*
 * Describes an album by id, owner, access key and title, plus an optional thumbnail. It is built
 * from JSON by parse and round-tripped through the Serializer stream by serializeTo and the
 * Serializer constructor. The stream order (id, ownerId, accessKey, title, thumb) differs from the
 * property order, so both sides must change together.
 */
package com.vk.superapp.api.dto.assistant.playlist

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

data class MarusiaAlbum(
    val id: Int,
    val title: String?,
    val ownerId: Long,
    val accessKey: String?,

    val thumb: MarusiaThumb?
) : Serializer.StreamParcelableAdapter() {
    /**
     * A change to this order must also be made in the Serializer constructor, or fields will be
     * read into the wrong properties.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeLong(ownerId)
        s.writeString(accessKey)
        s.writeString(title)
        // A null thumb is passed to writeStreamParcelable directly, and the reading side uses
        // MarusiaThumb's class loader.
        s.writeStreamParcelable(thumb)
    }

    // Reads the fields in the order serializeTo wrote them
    constructor(s: Serializer) : this(
        id = s.readInt(),
        ownerId = s.readLong(),
        accessKey = s.readString(),
        title = s.readString(),
        thumb = s.readStreamParcelable(MarusiaThumb::class.java.classLoader)
    )

    companion object {
        // Missing numeric keys parse as 0, and a missing or non-object "thumb" leaves thumb null.
        @Throws(JSONException::class)
        fun parse(json: JSONObject): MarusiaAlbum = MarusiaAlbum(
            json.optInt("id"),
            json.optString("title"),
            json.optLong("owner_id"),
            json.optString("access_key"),
            json.optJSONObject("thumb")?.let(MarusiaThumb.Companion::parse)
        )

        @JvmField
        val CREATOR = object : Serializer.Creator<MarusiaAlbum> {
            override fun createFromSerializer(s: Serializer): MarusiaAlbum = MarusiaAlbum(s)

            override fun newArray(size: Int): Array<out MarusiaAlbum?> = arrayOfNulls(size)
        }
    }
}
