/*
 * Keeps a music track attachment and moves it to and from a Serializer stream. serializeTo writes
 * its eight fields in a fixed order. The private Serializer constructor, reached only through
 * CREATOR, reads them back in that same order.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * A music track attached to a message: the track [id] of [ownerId], its artist, title, length in
 * seconds and the file's url.
 */
class AttachAudio() : Attach {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    override var ownerId: Int = 0

    var id: Int = 0

    var artist: String = ""

    var title: String = ""

    var duration: Int = 0

    override var url: String = ""

    /**
     * Reads the fields in exactly the order serializeTo writes them, so changing one side without
     * the other shifts every later value. A null string read from the stream becomes empty through
     * orEmpty.
     */
    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        // The sync state is stored as its int id and turned back into the enum by
        // AttachSyncState.fromInt.
        syncState = AttachSyncState.fromInt(s.readInt())
        ownerId = s.readInt()
        id = s.readInt()
        artist = s.readString().orEmpty()
        title = s.readString().orEmpty()
        duration = s.readInt()
        url = s.readString().orEmpty()
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(ownerId)
        s.writeInt(id)
        s.writeString(artist)
        s.writeString(title)
        s.writeInt(duration)
        s.writeString(url)
    }

    /**
     * Leaves out duration and url.
     */
    override fun toString(): String = "AttachAudio(localId=$localId, id=$id, ownerId=$ownerId, artist=$artist, title=$title)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachAudio> = object : Serializer.Creator<AttachAudio> {
            override fun createFromSerializer(s: Serializer): AttachAudio = AttachAudio(s)

            override fun newArray(size: Int): Array<AttachAudio?> = arrayOfNulls(size)
        }
    }
}
