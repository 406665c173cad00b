/*
 * Carries one image through the Serializer as a single stream parcelable, which CREATOR reads back
 * in the same order.
 */
package com.vk.dto.stories.model

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image

/** The background image that a story made of an advice is shown on. */
class StoryBackground(val image: Image) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(image)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<StoryBackground> {
            // A null read falls back to an Image built from an empty list, so the non-null image
            // field always gets a value.
            override fun createFromSerializer(s: Serializer) =
                StoryBackground(s.readStreamParcelable<Image>(Image::class.java.classLoader) ?: Image(emptyList()))

            override fun newArray(size: Int) = arrayOfNulls<StoryBackground>(size)
        }
    }
}
