package com.vk.friends.invite.contacts.add.fragment

import com.vk.core.fragments.BaseMvpPresenter
import common.FriendItem

/**
 * Drives the add-friends page: the friends found, their checks, and the friend requests.
 */
interface AddFriendsPresenter : BaseMvpPresenter {
    fun onSearchQueryChanged(text: String)

    fun onToggleAll()

    fun onPositiveActionClicked()

    fun onItemChecked(isChecked: Boolean, item: FriendItem)

    fun onDeleteClicked(item: FriendItem)
}
