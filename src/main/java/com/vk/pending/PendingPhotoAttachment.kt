package com.vk.pending

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** A photo the user picked, shown while its upload runs; uploadId tells its upload apart. */
class PendingPhotoAttachment(@JvmField val uri: String, @JvmField val uploadId: Int) : Attachment() {
    override fun serializeTo(s: Serializer) {
        s.writeString(uri)
        s.writeInt(uploadId)
    }

    override fun equals(other: Any?) = other is PendingPhotoAttachment && other.uri == uri && other.uploadId == uploadId

    override fun hashCode() = uri.hashCode() * 31 + uploadId
}
