package com.vk.dto.stories.model

import com.vk.core.serialize.Serializer

/**
 * A gif sticker that the story gif search found: its id and the address of its animation.
 */
class GifItem(val id: String, val url: String) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<GifItem> {
            override fun createFromSerializer(s: Serializer) = GifItem(s.readString() ?: "", s.readString() ?: "")

            override fun newArray(size: Int): Array<GifItem?> = arrayOfNulls(size)
        }
    }
}
