package common

import com.vk.dto.common.id.UserId
import com.vk.friends.invite.contacts.add.item.ImportFriendsViewType
import com.vk.friends.invite.contacts.add.item.ListItem
import xsna.ImportedContact

/**
 * A contact of the address book who is in the network already, as a row of the add-friends page:
 * checked to be sent a friend request, added once the request went out.
 */
data class FriendItem(
    val profile: ImportedContact,
    val isChecked: Boolean = false,
    val isAdded: Boolean = false
) : ListItem {
    override val id: UserId get() = profile.userId
    override val viewType: ImportFriendsViewType get() = ImportFriendsViewType.FRIEND
}
