/*
 * Advice built around one photo, which serves both as its main photo and as attachedPhoto. Sharing
 * points to that photo's page. Its stream format is the base fields followed by the photo.
 */
package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.stories.entities.StorySharingInfo
import shared.VkHosts

class PhotoAdvice : Advice {

    override val photo: Photo?

    constructor(
        photo: Photo?,
        type: AdviceType,
        title: String,
        description: String,
        timestamp: Long,
        id: Int,
        ownerId: UserId,
        unseen: Boolean,
        link: String?
    ) : super(
        type,
        title,
        description,
        timestamp,
        id,
        ownerId,
        unseen,
        link
    ) {
        this.photo = photo
    }

    /**
     * Another name for photo, with the same value.
     */
    val attachedPhoto: Photo?
        get() = photo

    /**
     * The url joins the host with the photo's owner id and id. The same owner id and id, the id as
     * a long, are passed along with sharing type 18.
     */
    override val sharingInfo: StorySharingInfo
        get() {
            val url = "https://${VkHosts.host()}/photo${photo?.ownerId}_${photo?.id}"
            return toSharingInfo(18, "attach_photo", url, photo?.ownerId, photo?.id?.toLong())
        }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeStreamParcelable(photo)
    }

    constructor(serializer: Serializer) : super(serializer) {
        // Read after the base fields, matching serializeTo.
        photo = serializer.readStreamParcelable(Photo::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<PhotoAdvice> = object : Serializer.Creator<PhotoAdvice> {
            override fun createFromSerializer(serializer: Serializer) = PhotoAdvice(serializer)

            override fun newArray(size: Int): Array<PhotoAdvice?> = arrayOfNulls(size)
        }
    }
}
