/*
 * Keeps a record of a call between two members and round-trips it through a Serializer stream.
 * serializeTo writes the local id, the sync state, both members as nested parcelables, the video
 * flag and the duration. The private constructor, read through CREATOR, takes them back in the
 * same order.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Member

/**
 * A call noted in the history: who called ([caller]), who was called ([receiver]) and whether it
 * was a video call, and its [duration] in seconds.
 */
class AttachCall() : Attach {

    override var localId: Int = 0

    override var syncState = AttachSyncState.DONE

    /**
     * Fixed at 0 and never written to the stream.
     */
    override val ownerId: Int = 0

    var caller: Member = Member()

    var receiver: Member = Member()

    var isVideo: Boolean = false

    var duration: Int = 0

    private constructor(s: Serializer) : this() {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        // Each Member is read with Member's own class loader. The !! makes reading throw if the
        // stream yields no member here.
        caller = s.readStreamParcelable(Member::class.java.classLoader)!!
        receiver = s.readStreamParcelable(Member::class.java.classLoader)!!
        isVideo = s.readBoolean()
        duration = s.readInt()
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.id)
        s.writeStreamParcelable(caller)
        s.writeStreamParcelable(receiver)
        s.writeBoolean(isVideo)
        s.writeInt(duration)
    }

    /**
     * Leaves out duration.
     */
    override fun toString(): String = "AttachCall(localId=$localId, caller=$caller, receiver=$receiver, isVideo=$isVideo)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AttachCall> = object : Serializer.Creator<AttachCall> {
            override fun createFromSerializer(s: Serializer): AttachCall = AttachCall(s)

            override fun newArray(size: Int): Array<AttachCall?> = arrayOfNulls(size)
        }
    }
}
