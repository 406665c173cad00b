package xsna

import com.vk.im.chatmembers.impl.ui.Contact

/**
 * A section of the contacts list: its title key, an optional action title and its contacts.
 */
data class ContactsSection(
    val title: String,
    val actionTitle: String?,
    val contacts: List<Contact>
)
