package com.vk.dto.stories.model.web

import com.vk.core.serialize.Serializer

/**
 * A sticker that a mini app puts on a story: its kind ("renderable" or "native"), the content
 * type, the image by address or as a blob, and the zones of it that can be tapped.
 */
data class WebSticker(
    val stickerType: String,
    val contentType: String?,
    val url: String?,
    val blob: String?,
    val clickableZones: List<ClickableZone>?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(stickerType)
        s.writeString(contentType)
        s.writeString(url)
        s.writeString(blob)
        s.writeList(clickableZones)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<WebSticker> {
            override fun createFromSerializer(s: Serializer) = WebSticker(
                s.readString() ?: "",
                s.readString(),
                s.readString(),
                s.readString(),
                s.readArrayList(ClickableZone::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<WebSticker>(size)
        }
    }
}
