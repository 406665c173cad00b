/*
 * Identifies a conversation peer by a dialog id together with its type and id. The secondary
 * constructors derive one form from the other through PeerUtils, and the stream constructor reads
 * the three ints in the order serializeTo writes them.
 */
package com.vk.im.engine.models.conversations

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.PeerType
import com.vk.im.engine.utils.PeerUtils

data class Peer(
    val dialogId: Int = 0,
    val type: PeerType = PeerType.UNKNOWN,
    val id: Int = 0
) : Serializer.StreamParcelable {

    constructor(dialogId: Int) : this(dialogId, PeerUtils.getPeerType(dialogId), PeerUtils.getPeerId(dialogId))

    constructor(type: PeerType, id: Int) : this(
        dialogId = PeerUtils.getDialogId(id, type),
        type = type,
        id = id
    )

    private constructor(s: Serializer) : this(
        dialogId = s.readInt(),
        type = PeerType.fromTypeAsInt(s.readInt()),
        id = s.readInt()
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(dialogId)
        // The enum is stored as its int code and restored with PeerType.fromTypeAsInt on read.
        s.writeInt(type.getTypeAsInt())
        s.writeInt(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Peer> {
            override fun createFromSerializer(s: Serializer) = Peer(s)
            override fun newArray(size: Int) = arrayOfNulls<Peer>(size)
        }
    }
}
