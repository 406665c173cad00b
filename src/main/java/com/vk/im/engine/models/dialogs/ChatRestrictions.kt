/*
 * Stores five flags that limit chat actions to admins and copies them to and from the Serializer
 * stream as five booleans.
 */
package com.vk.im.engine.models.dialogs

import com.vk.core.serialize.Serializer

data class ChatRestrictions(
    val onlyAdminsInvite: Boolean = false,
    val onlyAdminsKick: Boolean = false,
    val onlyAdminsEditPinnedMsg: Boolean = false,
    val onlyAdminsEditInfo: Boolean = false,
    val onlyAdminsPromoteUsers: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    /**
     * Reads the booleans by position, so the order here must match serializeTo exactly; reordering
     * or adding a flag on one side alone shifts every later value.
     */
    private constructor(s: Serializer) : this(
        onlyAdminsInvite = s.readBoolean(),
        onlyAdminsKick = s.readBoolean(),
        onlyAdminsEditPinnedMsg = s.readBoolean(),
        onlyAdminsEditInfo = s.readBoolean(),
        onlyAdminsPromoteUsers = s.readBoolean()
    )

    override fun serializeTo(s: Serializer) {
        s.writeBoolean(onlyAdminsInvite)
        s.writeBoolean(onlyAdminsKick)
        s.writeBoolean(onlyAdminsEditPinnedMsg)
        s.writeBoolean(onlyAdminsEditInfo)
        s.writeBoolean(onlyAdminsPromoteUsers)
    }

    /**
     * CREATOR is the entry point the Serializer uses to rebuild instances from a stream.
     */
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ChatRestrictions> {
            override fun createFromSerializer(s: Serializer) = ChatRestrictions(s)
            override fun newArray(size: Int) = arrayOfNulls<ChatRestrictions>(size)
        }
    }
}
