/*
 * Holds a new-photos result (an unread flag, a count and preview photo URIs) and writes it to a
 * Serializer stream as version, flag, count and string array. CREATOR reads the fields back in
 * that same order, discards the version, and rebuilds through the public constructor, which sets
 * version 1.
 */
package com.vk.newsfeed.items.newphotos

import com.vk.core.serialize.Serializer

class NewPhotosResponse private constructor(private val version: Int, private val unread: Boolean, private val count: Int, private val previewPhotoUris: Array<String>) : Serializer.StreamParcelableAdapter() {

    constructor() : this(false, 0, emptyArray())
    constructor(unread: Boolean, count: Int, previewPhotoUris: Array<String>) : this(1, unread, count, previewPhotoUris)

    override fun serializeTo(dest: Serializer) {
        dest.writeInt(version)
        dest.writeBoolean(unread)
        dest.writeInt(count)
        dest.writeStringArray(previewPhotoUris.map { it }.toTypedArray())
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<NewPhotosResponse> = object : Serializer.Creator<NewPhotosResponse> {
            override fun newArray(size: Int) = arrayOfNulls<NewPhotosResponse>(size)

            override fun createFromSerializer(serializer: Serializer): NewPhotosResponse {
                serializer.readInt() // version
                val unread = serializer.readBoolean()
                val count = serializer.readInt()
                // Null entries are dropped and a null array becomes empty, so previews never holds
                // nulls.
                val previews = serializer.readStringArray()?.filterNotNull()?.toTypedArray() ?: emptyArray()
                return NewPhotosResponse(unread, count, previews)
            }
        }
    }
}
