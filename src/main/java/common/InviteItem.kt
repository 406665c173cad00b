package common

import com.vk.friends.invite.contacts.imp.data.ContactItem

/**
 * A row of the invite page.
 */
sealed class InviteItem(val viewType: Int) {
    /** The search field above the contacts. */
    data class Search(val query: String) : InviteItem(TYPE_SEARCH)

    /** A contact who can be sent an invitation. */
    data class Contact(val contact: ContactItem) : InviteItem(TYPE_CONTACT)

    /** No contacts to show: the user may grant the access to them in the settings. */
    object Empty : InviteItem(TYPE_EMPTY)

    companion object {
        const val TYPE_SEARCH = 0
        const val TYPE_CONTACT = 1
        const val TYPE_EMPTY = 2
    }
}
