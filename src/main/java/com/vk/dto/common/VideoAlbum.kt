/*
 * Holds one video album, built from the API's JSON object or read back from a Serializer stream
 * through CREATOR; serializeTo writes the fields in the order the stream constructor reads them.
 * Equality rests on id and owner only.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.syvitix.android.data.PrivacySetting
import org.json.JSONObject

/** A video album as the album lists show it: its cover, count of videos, last update and who sees it. */
class VideoAlbum(
    @JvmField val id: Int,
    @JvmField val ownerId: UserId,
    @JvmField val title: String?,
    @JvmField val count: Int,
    @JvmField val updatedTime: Int,
    @JvmField val image: Image,
    @JvmField val privacy: List<PrivacySetting.PrivacyRule?>,
    @JvmField val isSystem: Boolean,
) : Serializer.StreamParcelableAdapter() {

    /**
     * getInt and getLong throw JSONException when id or owner_id is missing; a missing privacy
     * object gives an empty rule list, and is_system counts only when it is 1.
     */
    constructor(json: JSONObject) : this(
        json.getInt("id"),
        UserId(json.getLong("owner_id")),
        json.optString("title"),
        json.optInt("count"),
        json.optInt("updated_time"),
        Image(json.optJSONArray("image")),
        json.optJSONObject("privacy")?.let { PrivacySetting.parseRules(it) } ?: emptyList(),
        json.optInt("is_system") == 1,
    )

    private constructor(s: Serializer) : this(
        s.readInt(),
        UserId(s.readLong()),
        s.readString(),
        s.readInt(),
        s.readInt(),
        s.readStreamParcelable(Image::class.java.classLoader)!!,
        s.readList<PrivacySetting.PrivacyRule>(PrivacySetting.PrivacyRule::class.java.classLoader).orEmpty(),
        s.readInt() == 1,
    )

    /**
     * Keep this order in step with the stream constructor: a field added in one place and not the
     * other shifts every later read.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeLong(ownerId.value)
        s.writeString(title)
        s.writeInt(count)
        s.writeInt(updatedTime)
        s.writeStreamParcelable(image)
        s.writeList(privacy)
        s.writeInt(if (isSystem) 1 else 0)
    }

    fun toVideoAlbum(): com.vk.dto.video.VideoAlbum = com.vk.dto.video.VideoAlbum(id, ownerId, title)

    /**
     * A changed title or count keeps two albums equal; hashCode uses the same two fields.
     */
    override fun equals(other: Any?): Boolean = other is VideoAlbum && other.id == id && other.ownerId == ownerId

    override fun hashCode(): Int = 31 * id + ownerId.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<VideoAlbum> = object : Serializer.Creator<VideoAlbum> {
            override fun createFromSerializer(s: Serializer) = VideoAlbum(s)

            override fun newArray(size: Int) = arrayOfNulls<VideoAlbum>(size)
        }
    }
}
