package com.vk.friends.invite.contacts.invite.fragment

import common.ItemAction

/** Hears the actions on the invite page's contact rows. */
interface ItemActionListener {
    fun onItemAction(action: ItemAction)
}

/** Hears the button that leads to the settings when no contacts are shown. */
interface InviteClickListener {
    fun onInviteClick()
}

/** Hears the search query typed above the contacts. */
interface QueryListener {
    fun onQueryChanged(query: String)
}
