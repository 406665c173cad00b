package com.vk.im.engine.utils

import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.PeerType

/**
 * One id space for every dialog: users are positive, groups negative, contacts start at
 * [CONTACT_OFFSET], chats at [CHAT_OFFSET] and emails below minus [CHAT_OFFSET].
 */
object PeerUtils {

    const val CONTACT_OFFSET = 1_900_000_000

    const val CHAT_OFFSET = 2_000_000_000

    @JvmStatic
    fun getPeerType(dialogId: Int): PeerType = when {
        dialogId == 0 -> PeerType.UNKNOWN
        dialogId >= CHAT_OFFSET -> PeerType.CHAT
        dialogId >= CONTACT_OFFSET -> PeerType.CONTACT
        dialogId > 0 -> PeerType.USER
        dialogId <= -CHAT_OFFSET -> PeerType.EMAIL
        else -> PeerType.GROUP
    }

    /**
     * The id of the peer within its own type: a chat's id without the chat offset, a group's id
     * without the sign.
     */
    @JvmStatic
    fun getPeerId(dialogId: Int): Int = when (getPeerType(dialogId)) {
        PeerType.CHAT -> dialogId - CHAT_OFFSET
        PeerType.CONTACT -> dialogId - CONTACT_OFFSET
        PeerType.GROUP -> -dialogId
        PeerType.EMAIL -> -dialogId - CHAT_OFFSET
        else -> dialogId
    }

    @JvmStatic
    fun getDialogId(id: Int, type: PeerType): Int = when (type) {
        PeerType.CHAT -> id + CHAT_OFFSET
        PeerType.CONTACT -> id + CONTACT_OFFSET
        PeerType.GROUP -> -id
        PeerType.EMAIL -> -id - CHAT_OFFSET
        else -> id
    }

    /**
     * The member type a dialog id stands for, or null for a chat or no peer at all.
     */
    @JvmStatic
    fun memberTypeOf(dialogId: Int): MemberType? = when (getPeerType(dialogId)) {
        PeerType.USER -> MemberType.USER
        PeerType.GROUP -> MemberType.GROUP
        PeerType.CONTACT -> MemberType.CONTACT
        PeerType.EMAIL -> MemberType.EMAIL
        else -> null
    }

    @JvmStatic
    fun memberIdOf(dialogId: Int): Int = getPeerId(dialogId)

    @JvmStatic
    fun isUser(dialogId: Int): Boolean = getPeerType(dialogId) == PeerType.USER

    @JvmStatic
    fun isGroup(dialogId: Int): Boolean = getPeerType(dialogId) == PeerType.GROUP

    @JvmStatic
    fun isChat(dialogId: Int): Boolean = getPeerType(dialogId) == PeerType.CHAT

    /**
     * Contacts and emails are peers outside the network's own users, groups and chats.
     */
    @JvmStatic
    fun isSpecial(dialogId: Int): Boolean {
        val type = getPeerType(dialogId)
        return type == PeerType.CONTACT || type == PeerType.EMAIL
    }
}
