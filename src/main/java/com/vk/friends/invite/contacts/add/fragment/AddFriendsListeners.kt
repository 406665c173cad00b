package com.vk.friends.invite.contacts.add.fragment

/** Hears the search query typed above the found friends. */
interface SearchQueryListener {
    fun onSearchQueryChanged(query: String)
}
