package com.vk.dto.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.fave.Favable
import com.vk.dto.newsfeed.Owner

/**
 * An attachment that names a page of an owner (id, owner, title, address) and can be
 * bookmarked; two are equal when they are of one kind with the same id and owner.
 */
abstract class OwnedLinkAttachment(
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
        other is OwnedLinkAttachment && other.javaClass == javaClass && other.id == id && other.ownerId == ownerId

    override fun hashCode(): Int = 31 * id + ownerId.hashCode()

    companion object {
        /** The creator that reads what [serializeTo] wrote and makes the attachment with [create]. */
        inline fun <reified T : OwnedLinkAttachment> creator(
            crossinline create: (Int, Long, String?, String?, Owner?, Boolean) -> T
        ): Serializer.Creator<T> = object : Serializer.Creator<T> {
            override fun createFromSerializer(s: Serializer) = create(
                s.readInt(), s.readLong(), s.readString(), s.readString(),
                s.readStreamParcelable(Owner::class.java.classLoader), s.readBoolean()
            )

            override fun newArray(size: Int) = arrayOfNulls<T>(size)
        }
    }
}
