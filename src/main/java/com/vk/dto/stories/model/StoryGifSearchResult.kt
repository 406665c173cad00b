/*
 * Holds the outcome of a GIF sticker search: a queue flag, an optional queue URL and an optional
 * list of GifItem. The secondary constructor reads the three fields in exactly the order
 * serializeTo writes them, and CREATOR rebuilds instances through that constructor. Any field
 * change must touch both in step.
 */
package com.vk.dto.stories.model

import com.vk.core.serialize.Serializer

class StoryGifSearchResult(
    val needGetFromQueue: Boolean,
    val queueUrl: String?,
    val gifStickers: List<GifItem>?
) : Serializer.StreamParcelableAdapter() {
    constructor(parcel: Serializer) : this(
        needGetFromQueue = parcel.readBoolean(),
        queueUrl = parcel.readString(),
        gifStickers = parcel.readStreamParcelableList(GifItem::class.java.classLoader))

    override fun serializeTo(s: Serializer) {
        s.writeBoolean(needGetFromQueue)
        s.writeString(queueUrl)
        s.writeStreamParcelableList(gifStickers)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<StoryGifSearchResult> {
            override fun createFromSerializer(parcel: Serializer): StoryGifSearchResult {
                return StoryGifSearchResult(parcel)
            }

            override fun newArray(size: Int): Array<StoryGifSearchResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryGifSearchResult) return false

        if (needGetFromQueue != other.needGetFromQueue) return false
        if (queueUrl != other.queueUrl) return false
        if (gifStickers != other.gifStickers) return false

        return true
    }

    override fun hashCode(): Int {
        // The boolean folds in as 1 or 0 and each null as 0. For true with both fields null, the
        // result goes 1, then 31, then 961.
        var result = if (needGetFromQueue) 1 else 0
        result = 31 * result + (queueUrl?.hashCode() ?: 0)
        result = 31 * result + (gifStickers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StoryGifSearchResult(needGetFromQueue=$needGetFromQueue, queueUrl=$queueUrl, gifStickers=$gifStickers)"
    }
}
