package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import org.json.JSONObject

/**
 * A picture given either as an image in several sizes ("images") or as a photo of the site
 * ("photo"), with the owner of the photo when the answer names it.
 */
class ImagePhoto(
    val image: Image?,
    val photo: Photo?,
    val owner: Owner? = null
) : Serializer.StreamParcelableAdapter() {

    /** The image to show: the sizes given, or else the photo's. */
    val bestImage: Image?
        get() = image ?: photo?.image

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(image)
        s.writeStreamParcelable(photo)
        s.writeStreamParcelable(owner)
    }

    override fun equals(other: Any?) = other is ImagePhoto && other.image == image && other.photo == photo

    override fun hashCode() = (image?.hashCode() ?: 0) * 31 + (photo?.hashCode() ?: 0)

    companion object {
        /** Null for a null object. */
        @JvmStatic
        fun parse(json: JSONObject?, owners: Map<UserId, Owner>?): ImagePhoto? = json?.let { fromJson(it, owners) }

        @JvmStatic
        @JvmOverloads
        fun fromJson(json: JSONObject, owners: Map<UserId, Owner>? = null): ImagePhoto {
            val image = (json.optJSONArray("images") ?: json.optJSONArray("sizes"))?.let { Image(it) }
            val photo = json.optJSONObject("photo")?.let { Photo(it) }
            return ImagePhoto(image, photo, photo?.let { owners?.get(it.ownerId) })
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<ImagePhoto> {
            override fun createFromSerializer(s: Serializer) = ImagePhoto(
                s.readStreamParcelable(Image::class.java.classLoader),
                s.readStreamParcelable(Photo::class.java.classLoader),
                s.readStreamParcelable(Owner::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<ImagePhoto>(size)
        }
    }
}
