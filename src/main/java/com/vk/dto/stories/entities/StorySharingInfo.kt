package com.vk.dto.stories.entities

import com.vk.core.serialize.Serializer

/**
 * What a story shares: the attachment's type and name as the API knows them, its owner and id,
 * the link it opens and the title and image the sticker shows.
 */
class StorySharingInfo(
    val type: Int,
    val ownerId: Long?,
    val itemId: Long?,
    val accessKey: String?,
    val imageUrl: String?,
    val link: String?,
    val attachmentName: String?,
    val title: String?,
    val isHidden: Boolean,
    val isHighlighted: Boolean
) : Serializer.StreamParcelableAdapter() {

    /** The label of the sharing button: the title, else the attachment's name. */
    val text: String?
        get() = title ?: attachmentName

    override fun serializeTo(s: Serializer) {
        s.writeInt(type)
        s.writeNullableLong(ownerId)
        s.writeNullableLong(itemId)
        s.writeString(accessKey)
        s.writeString(imageUrl)
        s.writeString(link)
        s.writeString(attachmentName)
        s.writeString(title)
        s.writeBoolean(isHidden)
        s.writeBoolean(isHighlighted)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<StorySharingInfo> {
            override fun createFromSerializer(s: Serializer) = StorySharingInfo(
                s.readInt(), s.readNullableLong(), s.readNullableLong(), s.readString(), s.readString(),
                s.readString(), s.readString(), s.readString(), s.readBoolean(), s.readBoolean()
            )

            override fun newArray(size: Int): Array<StorySharingInfo?> = arrayOfNulls(size)
        }
    }
}
