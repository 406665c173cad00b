package xsna

import com.vk.friends.invite.contacts.add.item.EmptyFriendsListItem
import com.vk.friends.invite.contacts.add.item.ListItem
import com.vk.friends.invite.contacts.add.item.SearchListItem
import common.FriendItem

/**
 * Makes the rows of the add-friends page from the friends found: the search field and a row each,
 * unchecked; or the empty row when nobody was found.
 */
class AddFriendsMapper {
    fun map(friends: List<FriendItem>): List<ListItem> {
        if (friends.isEmpty()) return listOf(EmptyFriendsListItem)
        return listOf<ListItem>(SearchListItem) + friends.distinctBy { it.id }.map { it.copy(isChecked = false) }
    }
}

class AddFriendsMapperFactory {
    fun create(): AddFriendsMapper = AddFriendsMapper()
}
