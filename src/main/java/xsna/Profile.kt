package xsna

/**
 * Someone the contacts list shows (a user, a phone contact or a community), known by its peer id.
 */
interface Profile {
    fun peerId(): Long
}
