package com.vk.dto.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.fave.Favable
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * An article (id, owner, title, address of its page) attached to a post or bookmarked.
 */
class ArticleAttachment(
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
        other is ArticleAttachment && other.id == id && other.ownerId == ownerId

    override fun hashCode(): Int = 31 * id + ownerId.hashCode()

    companion object {
        @JvmStatic
        fun parse(json: JSONObject, owner: Owner?): ArticleAttachment = ArticleAttachment(
            json.optInt("id"),
            json.optLong("owner_id"),
            json.optString("title").ifEmpty { null },
            json.optString("url").ifEmpty { null },
            owner,
            json.optBoolean("is_favorite")
        )

        @JvmField
        val CREATOR: Serializer.Creator<ArticleAttachment> = object : Serializer.Creator<ArticleAttachment> {
            override fun createFromSerializer(s: Serializer) = ArticleAttachment(
                s.readInt(), s.readLong(), s.readString(), s.readString(),
                s.readStreamParcelable(Owner::class.java.classLoader), s.readBoolean()
            )

            override fun newArray(size: Int) = arrayOfNulls<ArticleAttachment>(size)
        }
    }
}
