/*
 * Models a user's message as a Msg with attaches, an answered message and forwarded ones, and
 * writes it to and reads it from a Serializer stream. serializeTo and CREATOR must keep one field
 * order: the base Msg fields, then the attaches, the reply and the forwards. Changing one side
 * without the other misreads every later field. nestedMsgs feeds AttachContainer.getAttaches, so a
 * recursive look also reaches the attaches of the reply and the forwards.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.attaches.Attach

/**
 * A message a user wrote: its text ([body]), its attaches, the message it answers ([replyMsg])
 * and the messages it forwards ([fwdMsgs]).
 */
class MsgFromUser() : Msg(), Serializer.StreamParcelable, AttachContainer {

    override var attachList: List<Attach> = emptyList()
    var replyMsg: NestedMsg? = null
    var fwdMsgs: List<NestedMsg> = emptyList()

    /** The text of the message; the same as [text]. */
    var body: String
        get() = text
        set(value) {
            text = value
        }

    /** Every message held inside this one: the answered one first, then the forwarded ones. */
    override val nestedMsgs: List<NestedMsg>
        get() = listOfNotNull(replyMsg) + fwdMsgs

    constructor(copyFrom: MsgFromUser) : this() {
        assignFrom(copyFrom)
        // The attach list, reply and forward list are shared with the source, not copied;
        // assignFrom copies only the base fields.
        attachList = copyFrom.attachList
        replyMsg = copyFrom.replyMsg
        fwdMsgs = copyFrom.fwdMsgs
    }

    fun hasAttach(cls: Class<out Attach>): Boolean = attachList.any { cls.isInstance(it) }

    override fun serializeTo(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(id)
        // cnvMsgId may be null, so it takes the nullable write, matched by readNullableInt at the
        // same place in CREATOR.
        s.writeNullableInt(cnvMsgId)
        s.writeInt(dialogId)
        s.writeStreamParcelable(from)
        s.writeLong(time)
        s.writeBoolean(isOutgoing)
        s.writeString(text)
        s.writeLong(weight)
        s.writeStreamParcelableList(attachList)
        // The reply may be null; it is the only field CREATOR reads back without the not-null
        // assertion.
        s.writeStreamParcelable(replyMsg)
        s.writeStreamParcelableList(fwdMsgs)
    }

    /**
     * super.equals has already checked the exact class, so the cast cannot fail.
     */
    override fun equals(other: Any?): Boolean = super.equals(other) && (other as MsgFromUser).let {
        attachList == it.attachList && replyMsg == it.replyMsg && fwdMsgs == it.fwdMsgs
    }

    /**
     * Only the base hash and the count of forwards enter here, so equal messages hash alike, while
     * messages differing only in attaches or reply collide.
     */
    override fun hashCode(): Int = 31 * super.hashCode() + fwdMsgs.size

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MsgFromUser> {
            override fun createFromSerializer(s: Serializer) = MsgFromUser().apply {
                localId = s.readInt()
                id = s.readInt()
                cnvMsgId = s.readNullableInt()
                dialogId = s.readInt()
                from = s.readStreamParcelable<Member>(Member::class.java.classLoader)!!
                time = s.readLong()
                isOutgoing = s.readBoolean()
                text = s.readString()!!
                weight = s.readLong()
                attachList = s.readStreamParcelableArrayList<Attach>(Attach::class.java.classLoader)!!
                replyMsg = s.readStreamParcelable(NestedMsg::class.java.classLoader)
                fwdMsgs = s.readStreamParcelableArrayList<NestedMsg>(NestedMsg::class.java.classLoader)!!
            }

            override fun newArray(size: Int) = arrayOfNulls<MsgFromUser>(size)
        }
    }
}
