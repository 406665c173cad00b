package com.vk.dto.common

/**
 * The kind of a peer told from its id alone, by the ranges [Peer] keeps.
 */
object PeerIdUtils {
    @JvmStatic
    fun isUser(id: Long): Boolean = Peer.fromId(id).type == Peer.Type.USER

    @JvmStatic
    fun isContact(id: Long): Boolean = Peer.fromId(id).type == Peer.Type.CONTACT

    @JvmStatic
    fun isGroup(id: Long): Boolean = Peer.fromId(id).type == Peer.Type.GROUP
}

/** The peer id of the owner this id names. */
fun com.vk.dto.common.id.UserId.toPeerId(): Long = value
