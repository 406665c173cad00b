package com.vk.friends.invite.contacts.add.item

import com.vk.dto.common.id.UserId

/**
 * A row of the add-friends page: the user it stands for ([UserId.DEFAULT] for rows that stand for
 * none) and its kind.
 */
interface ListItem {
    val id: UserId
    val viewType: ImportFriendsViewType
}

/** The search field above the found friends. */
object SearchListItem : ListItem {
    override val id: UserId = UserId.DEFAULT
    override val viewType = ImportFriendsViewType.SEARCH
}

/** None of the contacts is in the network, or the contacts could not be read. */
object EmptyFriendsListItem : ListItem {
    override val id: UserId = UserId.DEFAULT
    override val viewType = ImportFriendsViewType.EMPTY_FRIENDS
}
