/*
 * Carries a result code and an optional ImageSize through a Serializer stream. CREATOR rebuilds it
 * by reading the same fields in the order serializeTo writes them.
 */
package com.vk.newsfeed.posting.newposter

import com.vk.core.serialize.Serializer
import com.vk.dto.common.ImageSize

class NewPosterResult(val resultCode: Int, val imageSize: ImageSize? = null) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeInt(resultCode)
        s.writeStreamParcelable(imageSize)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<NewPosterResult> = object : Serializer.Creator<NewPosterResult> {
            override fun createFromSerializer(s: Serializer): NewPosterResult {
                // Reads must match the write order of int first, then parcelable, or the fields
                // come back misaligned.
                return NewPosterResult(
                    s.readInt(),
                    s.readStreamParcelable(ImageSize::class.java.classLoader) as ImageSize?
                )
            }

            override fun newArray(size: Int): Array<NewPosterResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
