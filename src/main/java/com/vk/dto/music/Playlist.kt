/*
 * Holds a playlist read from server JSON by PARSER or from a Serializer stream by CREATOR.
 * serializeTo writes its fields in the order CREATOR reads them, and the covers list backs
 * getThumbs and getThumb.
 */
package com.vk.dto.music

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A music playlist or album: its id and owner, title and track count, and its covers: the one
 * "photo" of its own, or else the "thumbs" of its first albums.
 */
class Playlist(
    val id: Int,
    val ownerId: UserId,
    val title: String?,
    val count: Int,
    private val covers: List<Thumb>
) : Serializer.StreamParcelableAdapter() {

    /** The key that names this playlist across owners: "ownerId_id". */
    fun getUniqueId(): String = "${ownerId.value}_$id"

    fun getThumbs(): List<Thumb> = covers

    /**
     * The first cover, which is the playlist's own photo when it had one; null when there are no
     * covers.
     */
    fun getThumb(): Thumb? = covers.firstOrNull()

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeString(title)
        s.writeInt(count)
        // Covers go as a list; CREATOR reads them with readArrayList and turns a null list into an
        // empty one.
        s.writeList(covers)
    }

    /**
     * Compares all five fields, covers in list order; hashCode uses the same fields.
     */
    override fun equals(other: Any?) = other is Playlist && other.id == id && other.ownerId == ownerId &&
        other.title == title && other.count == count && other.covers == covers

    override fun hashCode() = java.util.Objects.hash(id, ownerId, title, count, covers)

    /**
     * For example, ownerId 123 and id 45 with title Rock print as Playlist(123_45, Rock).
     */
    override fun toString() = "Playlist(${getUniqueId()}, $title)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Playlist> {
            override fun createFromSerializer(s: Serializer) = Playlist(
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readInt(),
                s.readArrayList<Thumb>(Thumb::class.java.classLoader) ?: emptyList()
            )

            override fun newArray(size: Int) = arrayOfNulls<Playlist>(size)
        }

        @JvmField
        val PARSER = object : JsonParser<Playlist> {
            override fun parse(json: JSONObject): Playlist {
                // A "photo" object wins: with one, covers is just that Thumb and "thumbs" is
                // ignored. Otherwise the "thumbs" entries become covers, and a null result gives
                // an empty list.
                val photo = json.optJSONObject("photo")?.let { Thumb.PARSER.parse(it) }
                val covers = if (photo != null) listOf(photo) else JsonParser.parseList(json, "thumbs", Thumb.PARSER).orEmpty()
                return Playlist(
                    json.optInt("id"),
                    UserId(json.optLong("owner_id")),
                    json.optString("title").ifEmpty { null },
                    json.optInt("count"),
                    covers
                )
            }
        }
    }
}
