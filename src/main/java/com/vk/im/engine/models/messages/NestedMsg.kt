/*
 * Models a message held inside another, with its own attaches, and writes it to and reads it from
 * a Serializer stream. MsgFromUser stores its reply and forwards this way. serializeTo and CREATOR
 * share one order: vkId, author, time, body, attaches. CREATOR passes the reads positionally to
 * the constructor, whose parameters follow that same order.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.attaches.Attach

/**
 * A message held inside another one: the message it answers or one it forwards. [vkId] is the
 * server's id of the original message (0 when it has none).
 */
class NestedMsg(
    var vkId: Int = 0,
    var from: Member = Member(),
    var time: Long = 0L,
    var body: String = "",
    override var attachList: List<Attach> = emptyList()
) : Serializer.StreamParcelableAdapter(), AttachContainer {

    override fun serializeTo(s: Serializer) {
        s.writeInt(vkId)
        s.writeStreamParcelable(from)
        s.writeLong(time)
        s.writeString(body)
        s.writeStreamParcelableList(attachList)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NestedMsg) return false
        return vkId == other.vkId && from == other.from && time == other.time && body == other.body &&
            attachList == other.attachList
    }

    /**
     * Only vkId and time enter the hash; equal messages agree on both, so the hash stays
     * consistent with equals.
     */
    override fun hashCode(): Int = 31 * vkId + time.hashCode()

    override fun toString(): String = "NestedMsg(vkId=$vkId, from=$from)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<NestedMsg> {
            // Arguments are read in constructor order, matching serializeTo. The author, body and
            // attaches must be present, or the not-null assertions throw.
            override fun createFromSerializer(s: Serializer) = NestedMsg(
                s.readInt(),
                s.readStreamParcelable<Member>(Member::class.java.classLoader)!!,
                s.readLong(),
                s.readString()!!,
                s.readStreamParcelableArrayList<Attach>(Attach::class.java.classLoader)!!
            )

            override fun newArray(size: Int) = arrayOfNulls<NestedMsg>(size)
        }
    }
}
