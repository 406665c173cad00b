package xsna

import com.vk.dto.common.Peer

/**
 * Someone the contacts list shows: a user of the network or a contact of the phone's book, with
 * its peer id (a contact's is offset as Peer gives it) and the names it is searched by.
 */
interface Profile {
    /** The user's or contact's own id. */
    val id: Long

    fun peerId(): Long

    fun peerType(): Peer.Type

    /** The full name. */
    fun name(): String

    fun firstName(): String

    /** The other text a search matches: a user's last name, a contact's phone number. */
    fun secondaryName(): String
}
