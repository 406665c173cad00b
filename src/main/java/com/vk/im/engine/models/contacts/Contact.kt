package com.vk.im.engine.models.contacts

import com.vk.dto.common.Peer
import xsna.Profile

/**
 * A contact of the phone's book: its id there, its name and phone number. Its peer id is the
 * contact range's, as Peer tells contacts from users.
 */
data class Contact(
    override val id: Long,
    val displayName: String,
    val phone: String = ""
) : Profile {

    override fun peerId(): Long = CONTACT_OFFSET + id

    override fun peerType(): Peer.Type = Peer.Type.CONTACT

    override fun name(): String = displayName

    override fun firstName(): String = displayName.trim().substringBefore(' ')

    override fun secondaryName(): String = phone

    companion object {
        /** Where Peer starts the ids of contacts. */
        const val CONTACT_OFFSET = 1_900_000_000L
    }
}
