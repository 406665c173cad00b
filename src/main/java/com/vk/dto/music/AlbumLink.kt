/*
 * Holds the album a track links to, built from the server's "album" JSON by PARSER or from a
 * Serializer stream by CREATOR, and written back by serializeTo.
 */
package com.vk.dto.music

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** The album a track belongs to: its id, owner, title, access key and cover. */
class AlbumLink(
    val id: Int,
    val ownerId: UserId,
    val title: String?,
    val accessKey: String?,
    private val cover: Thumb?
) : Serializer.StreamParcelableAdapter() {

    fun getThumb(): Thumb? = cover

    /**
     * The write order is the stream format: CREATOR reads id, owner, title, access key and cover
     * in this same order, so both sides must change together.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeString(title)
        s.writeString(accessKey)
        s.writeStreamParcelable(cover)
    }

    /**
     * Equal only when all five fields match; hashCode hashes the same five, so equal links hash
     * alike.
     */
    override fun equals(other: Any?) = other is AlbumLink && other.id == id && other.ownerId == ownerId &&
        other.title == title && other.accessKey == accessKey && other.cover == cover

    override fun hashCode() = java.util.Objects.hash(id, ownerId, title, accessKey, cover)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AlbumLink> {
            // An owner missing from the stream falls back to UserId.DEFAULT.
            override fun createFromSerializer(s: Serializer) = AlbumLink(
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readString(),
                s.readStreamParcelable(Thumb::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<AlbumLink>(size)
        }

        /** The track's "album" object: id, owner_id, title, access_key and its "thumb". */
        @JvmField
        val PARSER = object : JsonParser<AlbumLink> {
            // An empty title or access_key becomes null; no "thumb" object, or one without a
            // photo_WIDTH key, leaves the cover null.
            override fun parse(json: JSONObject) = AlbumLink(
                json.optInt("id"),
                UserId(json.optLong("owner_id")),
                json.optString("title").ifEmpty { null },
                json.optString("access_key").ifEmpty { null },
                json.optJSONObject("thumb")?.let { Thumb.PARSER.parse(it) }
            )
        }
    }
}
