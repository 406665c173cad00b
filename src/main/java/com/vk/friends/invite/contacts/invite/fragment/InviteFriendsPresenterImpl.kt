/*
 * Keeps the latest contact list from the stream and the latest query, and rebuilds every row on
 * either change: a search row then the matches, or a single empty row when there are no contacts.
 */
package com.vk.friends.invite.contacts.invite.fragment

import com.vk.friends.invite.contacts.imp.data.ContactItem
import com.vk.log.L
import common.InviteFriendsView
import common.InviteItem
import common.ItemAction
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Shows the contacts the host hands over, under a search field; each new list from the host is
 * filtered by the query typed so far.
 */
class InviteFriendsPresenterImpl(
    private val view: InviteFriendsView,
    contacts: Observable<List<ContactItem>>
) : InviteFriendsPresenter {

    private var contacts: List<ContactItem> = emptyList()
    private var query: String = ""
    /**
     * Declared after contacts and query so both are already set if the stream emits synchronously
     * and calls show() during construction.
     */
    private val disposable: Disposable = contacts.subscribe({
        this.contacts = it
        show()
    }, L::e)

    override fun onItemAction(action: ItemAction) {
        when (action) {
            is ItemAction.Invite -> view.sendSmsInvite(action.contact)
        }
    }

    override fun onQueryChanged(query: String) {
        if (query == this.query) return
        this.query = query
        show()
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    private fun show() {
        if (contacts.isEmpty()) {
            view.setData(listOf(InviteItem.Empty))
            return
        }
        // Names match the trimmed query ignoring case; phones match on digits only, so "912" finds
        // "+7 912 345", whose digits are "7912345". A query without digits never matches by phone.
        val needle = query.trim()
        val digits = needle.filter { it.isDigit() }
        val found = contacts.filter {
            needle.isEmpty() || it.name.contains(needle, ignoreCase = true) ||
                (digits.isNotEmpty() && it.phone.filter { c -> c.isDigit() }.contains(digits))
        }
        view.setData(listOf<InviteItem>(InviteItem.Search(query)) + found.map { InviteItem.Contact(it) })
    }
}
