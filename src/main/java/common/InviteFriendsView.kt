package common

import com.vk.friends.invite.contacts.imp.data.ContactItem

/**
 * The invite page as its presenter sees it.
 */
interface InviteFriendsView {
    fun setData(list: List<InviteItem>)

    fun sendSmsInvite(contact: ContactItem)
}
