package com.vk.dto.tags

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image

/**
 * A link of a catalog's base links block: its picture, and the content it opens, where it opens one.
 */
data class TagLink(val image: Image, val target: Target?) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(image)
        s.writeStreamParcelable(target)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<TagLink> {
            override fun createFromSerializer(s: Serializer): TagLink =
                TagLink(s.readStreamParcelable(Image::class.java.classLoader)!!, s.readStreamParcelable(Target::class.java.classLoader))

            override fun newArray(size: Int): Array<TagLink?> = arrayOfNulls(size)
        }
    }
}
