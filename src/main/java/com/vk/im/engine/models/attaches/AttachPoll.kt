/*
 * Holds a poll attachment and builds its web link from the owner and poll ids. It round-trips all
 * seven constructor values through a Serializer in declaration order. equals compares every field,
 * while the hash uses only owner, id and votes.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * A poll attached to a message. [syncTime] is when its votes were last loaded, in ms.
 */
class AttachPoll(
    override var localId: Int = 0,
    override var syncState: AttachSyncState = AttachSyncState.DONE,
    override val ownerId: Int = 0,
    val id: Long = 0,
    val question: String = "",
    val votes: Int = 0,
    var syncTime: Long = 0
) : Attach {

    /**
     * Joins ownerId and id with an underscore after the poll path, so ownerId -5 and id 12 end in
     * poll-5_12.
     */
    override val attachHref: String
        get() = "https://vk.com/poll${ownerId}_$id"

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeInt(ownerId)
        s.writeLong(id)
        s.writeString(question)
        s.writeInt(votes)
        s.writeLong(syncTime)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachPoll) return false
        return localId == other.localId && syncState == other.syncState && ownerId == other.ownerId &&
            id == other.id && question == other.question && votes == other.votes && syncTime == other.syncTime
    }

    /**
     * Every value hashed here is also compared in equals, so equal polls share a hash. Two copies
     * that differ only in syncTime hash alike but are not equal.
     */
    override fun hashCode(): Int = 31 * (31 * ownerId + id.hashCode()) + votes

    override fun toString(): String = "AttachPoll(ownerId=$ownerId, id=$id, votes=$votes, syncTime=$syncTime)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachPoll> {
            // Arguments are read left to right in the write order, and a null question becomes
            // empty.
            override fun createFromSerializer(s: Serializer): AttachPoll = AttachPoll(
                s.readInt(), AttachSyncState.fromInt(s.readInt()), s.readInt(), s.readLong(),
                s.readString() ?: "", s.readInt(), s.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<AttachPoll>(size)
        }
    }
}
