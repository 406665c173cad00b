package com.syvitix.android.attachments

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.fave.Favable
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * A podcast episode (an audio of the podcast's owner) attached to a post or bookmarked.
 */
class PodcastAttachment(
    val id: Int,
    val ownerId: Long,
    val title: String?,
    val url: String?,
    val owner: Owner?,
    private var favorite: Boolean
) : Attachment(), Favable {

    override fun isFavorite(): Boolean = favorite

    override fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeLong(ownerId)
        s.writeString(title)
        s.writeString(url)
        s.writeStreamParcelable(owner)
        s.writeBoolean(favorite)
    }

    override fun equals(other: Any?): Boolean =
        other is PodcastAttachment && other.id == id && other.ownerId == ownerId

    override fun hashCode(): Int = 31 * id + ownerId.hashCode()

    companion object {
        @JvmStatic
        fun parse(json: JSONObject, owners: SparseArray<Owner>?): PodcastAttachment {
            val ownerId = json.optLong("owner_id")
            return PodcastAttachment(
                json.optInt("id"),
                ownerId,
                json.optString("title").ifEmpty { null },
                json.optString("url").ifEmpty { null },
                owners?.get(ownerId.toInt()),
                json.optBoolean("is_favorite", true)
            )
        }

        @JvmField
        val CREATOR: Serializer.Creator<PodcastAttachment> = object : Serializer.Creator<PodcastAttachment> {
            override fun createFromSerializer(s: Serializer) = PodcastAttachment(
                s.readInt(), s.readLong(), s.readString(), s.readString(),
                s.readStreamParcelable(Owner::class.java.classLoader), s.readBoolean()
            )

            override fun newArray(size: Int) = arrayOfNulls<PodcastAttachment>(size)
        }
    }
}
