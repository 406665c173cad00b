package xsna

import com.vk.friends.invite.contacts.add.item.ListItem
import common.FriendItem

/**
 * Filters the rows of the add-friends page by a query: a friend stays when the user's name or the
 * address book's name holds it; the other rows always stay.
 */
class FriendsSearchFilter {
    fun filter(items: List<ListItem>, query: String): List<ListItem> {
        val needle = query.trim()
        if (needle.isEmpty()) return items
        return items.filter {
            it !is FriendItem ||
                it.profile.name.contains(needle, ignoreCase = true) ||
                it.profile.contactName.contains(needle, ignoreCase = true)
        }
    }
}
