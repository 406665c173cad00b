package com.vk.friends.invite.contacts.imp.fragment

import com.vk.core.fragments.BaseMvpPresenter

/**
 * Drives the import screen: reads the address book and finds its contacts in the network.
 */
interface ImportFriendsPresenter : BaseMvpPresenter {
    fun loadContacts()

    fun retry()
}
