package com.vk.friends.invite.contacts.add.item

/**
 * The kinds of rows of the add-friends page.
 */
enum class ImportFriendsViewType {
    SEARCH,
    FRIEND,
    EMPTY_FRIENDS
}
