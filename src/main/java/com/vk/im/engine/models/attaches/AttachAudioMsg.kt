/*
 * Keeps a voice-message attachment and writes it to, or reads it from, a Serializer stream. The
 * private constructor, reached through CREATOR, must read the six fields in the order serializeTo
 * writes them.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/** A voice message attached to a message: its [id] of [ownerId], length in seconds and file url. */
class AttachAudioMsg() : Attach {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    override var ownerId: Int = 0

    var id: Int = 0

    var duration: Int = 0

    override var url: String = ""

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        // The sync state travels as its int id and is mapped back by AttachSyncState.fromInt.
        syncState = AttachSyncState.fromInt(s.readInt())
        ownerId = s.readInt()
        id = s.readInt()
        duration = s.readInt()
        // A null url string read from the stream becomes an empty one.
        url = s.readString().orEmpty()
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(ownerId)
        s.writeInt(id)
        s.writeInt(duration)
        s.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachAudioMsg> = object : Serializer.Creator<AttachAudioMsg> {
            override fun createFromSerializer(s: Serializer): AttachAudioMsg = AttachAudioMsg(s)

            override fun newArray(size: Int): Array<AttachAudioMsg?> = arrayOfNulls(size)
        }
    }
}
