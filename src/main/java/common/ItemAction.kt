package common

import com.vk.friends.invite.contacts.imp.data.ContactItem

/**
 * What the user did with a row of the invite page.
 */
sealed class ItemAction {
    data class Invite(val contact: ContactItem) : ItemAction()
}
