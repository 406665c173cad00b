package com.syvitix.android.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/**
 * A graffiti drawn on the device and not uploaded yet: the PNG file at [filePath], its size, and
 * the id of its upload ([uploadId], from UploadIds). [ownerId] and [accessKey] stay empty (0,
 * null) until the upload saves it.
 */
class PendingGraffitiAttachment(
    @JvmField val uploadId: Int,
    @JvmField val ownerId: Int,
    @JvmField val filePath: String,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val accessKey: String?,
) : Attachment() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(uploadId)
        s.writeInt(ownerId)
        s.writeString(filePath)
        s.writeInt(width)
        s.writeInt(height)
        s.writeString(accessKey)
    }

    override fun equals(other: Any?) = other is PendingGraffitiAttachment && other.uploadId == uploadId && other.filePath == filePath

    override fun hashCode() = uploadId * 31 + filePath.hashCode()

    override fun toString() = "graffiti $filePath (${width}x$height)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PendingGraffitiAttachment> {
            override fun createFromSerializer(s: Serializer) =
                PendingGraffitiAttachment(s.readInt(), s.readInt(), s.readString().orEmpty(), s.readInt(), s.readInt(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<PendingGraffitiAttachment>(size)
        }
    }
}
