package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.messages.NestedMsg

/**
 * The messages an edited message answers or forwards, shown among its attaches while it is
 * edited so the user can drop them; it is no attach of the server.
 */
class AttachFakeFwd(
    val nestedMsgs: List<NestedMsg> = emptyList(),
    override var localId: Int = 0,
    override var syncState: AttachSyncState = AttachSyncState.DONE
) : Attach {

    override val ownerId: Int = 0

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelableList(nestedMsgs)
        s.writeInt(localId)
        s.writeInt(syncState.id)
    }

    override fun equals(other: Any?): Boolean =
        other is AttachFakeFwd && nestedMsgs == other.nestedMsgs && localId == other.localId && syncState == other.syncState

    override fun hashCode(): Int = 31 * nestedMsgs.hashCode() + localId

    override fun toString(): String = "AttachFakeFwd(nestedMsgs=${nestedMsgs.size})"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AttachFakeFwd> {
            override fun createFromSerializer(s: Serializer) = AttachFakeFwd(
                s.readStreamParcelableArrayList<NestedMsg>(NestedMsg::class.java.classLoader)!!,
                s.readInt(),
                AttachSyncState.fromInt(s.readInt())
            )

            override fun newArray(size: Int) = arrayOfNulls<AttachFakeFwd>(size)
        }
    }
}
