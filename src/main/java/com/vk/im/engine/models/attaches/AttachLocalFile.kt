package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import java.io.File

/**
 * A file on the device to be attached to a message: it is uploaded before the message is sent.
 */
class AttachLocalFile(val file: File) : Attach {
    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.UPLOAD_REQUIRED
    override val ownerId: Int = 0

    override fun serializeTo(s: Serializer) {
        s.writeString(file.path)
        s.writeInt(localId)
        s.writeInt(syncState.id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachLocalFile> {
            override fun createFromSerializer(s: Serializer): AttachLocalFile =
                AttachLocalFile(File(s.readString()!!)).apply {
                    localId = s.readInt()
                    syncState = AttachSyncState.fromInt(s.readInt())
                }

            override fun newArray(size: Int): Array<AttachLocalFile?> = arrayOfNulls(size)
        }
    }
}
