/*
 * Holds a story attachment and builds its web link from the owner and story ids. It writes local
 * id, sync state, owner and id, and CREATOR reads them back in that order.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/** A story attached to a message: the story [id] of [ownerId]. */
class AttachStory(
    override var localId: Int = 0,
    override var syncState: AttachSyncState = AttachSyncState.DONE,
    override val ownerId: Int = 0,
    val id: Int = 0
) : Attach {

    /**
     * Joins ownerId and id with an underscore after the story path, so ownerId 7 and id 3 end in
     * story7_3.
     */
    override val attachHref: String
        get() = "https://vk.com/story${ownerId}_$id"

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeInt(ownerId)
        s.writeInt(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachStory> {
            override fun createFromSerializer(s: Serializer) =
                AttachStory(s.readInt(), AttachSyncState.fromInt(s.readInt()), s.readInt(), s.readInt())

            override fun newArray(size: Int) = arrayOfNulls<AttachStory>(size)
        }
    }
}
