/*
 * Avatar advice carrying a text and two photos. The first photo is the main one, and isSharable is
 * false. It writes the text, then the first and second photo, after the base fields, and reads
 * them back in the same order.
 */
package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import shared.TextChecks

class NewAvatarAdvice : Advice {

    val text: String

    val firstPhoto: Photo?

    val secondPhoto: Photo?

    constructor(
        text: String,
        firstPhoto: Photo?,
        secondPhoto: Photo?,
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
        this.text = text
        this.firstPhoto = firstPhoto
        this.secondPhoto = secondPhoto
    }

    /**
     * toStoryEntry and previewPhoto therefore use firstPhoto.
     */
    override val photo: Photo?
        get() = firstPhoto
    /**
     * Overrides the base default of true.
     */
    override val isSharable = false

    /**
     * True only when both photos exist and each has a non-empty url. A single null photo makes it
     * false.
     */
    fun hasPhotoUrls(): Boolean {
        return TextChecks.isNotEmpty(firstPhoto?.url) &&
                TextChecks.isNotEmpty(secondPhoto?.url)
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeString(text)
        serializer.writeStreamParcelable(firstPhoto)
        serializer.writeStreamParcelable(secondPhoto)
    }

    /**
     * A missing text becomes an empty string, and either photo may be null.
     */
    constructor(serializer: Serializer) : super(serializer) {
        text = serializer.readString() ?: ""
        firstPhoto = serializer.readStreamParcelable(Photo::class.java.classLoader)
        secondPhoto = serializer.readStreamParcelable(Photo::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<NewAvatarAdvice> = object : Serializer.Creator<NewAvatarAdvice> {
            override fun createFromSerializer(serializer: Serializer) = NewAvatarAdvice(serializer)

            override fun newArray(size: Int): Array<NewAvatarAdvice?> = arrayOfNulls(size)
        }
    }
}
