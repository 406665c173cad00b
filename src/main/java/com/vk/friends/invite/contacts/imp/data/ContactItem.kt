package com.vk.friends.invite.contacts.imp.data

/**
 * A contact of the phone's address book: its id there, the name and one phone number, and the
 * text of an SMS invitation (null or empty for the default one).
 */
data class ContactItem(
    val id: Long,
    val name: String,
    val phone: String,
    val inviteText: String? = null
)
