package com.vk.friends.invite.contacts.imp.fragment

/**
 * What the import screen shows: the pages, that the address book holds nobody, the loader, or an
 * error with a way to retry.
 */
enum class ImportFriendsViewState {
    CONTENT,
    EMPTY,
    LOADING,
    ERROR
}
