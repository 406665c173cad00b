package com.vk.im.engine.models.users

import com.vk.dto.common.Peer
import xsna.Profile

/**
 * A user of the network as the messenger shows them.
 */
data class User @JvmOverloads constructor(
    val userId: Long,
    val firstName: String = "",
    val lastName: String = "",
    val photo: String = "",
    /** The id of the phone's contact this user was found by, null when none. */
    val linkedContactId: Long? = null,
    /** The friendship with the viewer: 0 none, 1 request sent, 2 request received, 3 friends. */
    val friendStatus: Int = 0
) : Profile {
    override val id: Long get() = userId

    override fun peerId(): Long = userId

    override fun peerType(): Peer.Type = Peer.Type.USER

    override fun firstName(): String = firstName

    override fun secondaryName(): String = lastName

    fun contactId(): Long? = linkedContactId

    /** The full name: first and last, whichever are known. */
    override fun name(): String = listOf(firstName, lastName).filter { it.isNotEmpty() }.joinToString(" ")
}
