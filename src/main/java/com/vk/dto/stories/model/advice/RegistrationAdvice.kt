/*
 * Advice variant holding a text, an optional photo and a count, and round-tripping through
 * Serializer. The base Advice fields are written and read first, then text, photo and count in
 * that fixed order, and CREATOR rebuilds instances from a stream. It is never sharable, and its
 * own photo doubles as the preview.
 */
package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo

class RegistrationAdvice : Advice {

    val text: String
    override val photo: Photo?
    private val count: Int
    override val isSharable: Boolean
        get() = false

    override val previewPhoto: Photo?
        get() = photo

    /**
     * Fields are read back by position, so this write order must match the read order in the
     * Serializer constructor exactly.
     */
    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeString(text)
        s.writeStreamParcelable(photo)
        s.writeInt(count)
    }

    constructor(s: Serializer) : super(s) {
        // A null string from the stream becomes an empty text, so text is never null after
        // deserialization.
        text = s.readString() ?: ""
        photo = s.readStreamParcelable(Photo::class.java.classLoader)
        // count is only written and read here and is not exposed by this class.
        count = s.readInt()
    }

    constructor(
        text: String,
        photo: Photo?,
        count: Int,
        adviceType: AdviceType,
        description: String,
        advId: String,
        startTimestamp: Long,
        duration: Int,
        ownerId: UserId,
        unseen: Boolean,
        link: String
    ) : super(adviceType, description, advId, startTimestamp, duration, ownerId, unseen, link) {
        this.text = text
        this.photo = photo
        this.count = count
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<RegistrationAdvice> {
            override fun createFromSerializer(s: Serializer): RegistrationAdvice {
                return RegistrationAdvice(s)
            }

            override fun newArray(size: Int): Array<RegistrationAdvice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
