package com.vk.friends.invite.contacts.invite.fragment

import com.vk.core.fragments.BaseMvpPresenter
import common.ItemAction

/**
 * Drives the invite page: the contacts to invite, filtered by the search query.
 */
interface InviteFriendsPresenter : BaseMvpPresenter {
    fun onItemAction(action: ItemAction)

    fun onQueryChanged(query: String)
}
