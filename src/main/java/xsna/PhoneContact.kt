package xsna

/**
 * A member known only by phone; [id] is its place in the imported list.
 */
data class PhoneContact(val id: Int, val phone: CharSequence) {
    /** A phone contact is shown by its number. */
    fun name(): String = phone.toString()
}
