/*
 * Wraps a Photo as an attachment that can also be shown as an image. Its picture, its serialized
 * form, its equality and its hash all come from the photo alone.
 */
package com.syvitix.android.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image
import com.vk.dto.photo.Photo

/** A photo attached to a post, comment or message. */
class PhotoAttachment(@JvmField val photo: Photo) : Attachment(), Image.ConvertToImage {

    override val image: Image?
        get() = photo.image

    override val imageType: Image.ConvertToImage.Type
        get() = Image.ConvertToImage.Type.image

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(photo)
    }

    override fun equals(other: Any?) = other is PhotoAttachment && other.photo == photo

    override fun hashCode() = photo.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PhotoAttachment> {
            // A photo that reads back as null gives null instead of an attachment.
            override fun createFromSerializer(s: Serializer) =
                s.readStreamParcelable<Photo>(Photo::class.java.classLoader)?.let { PhotoAttachment(it) }

            override fun newArray(size: Int) = arrayOfNulls<PhotoAttachment>(size)
        }
    }
}
