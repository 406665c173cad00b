package xsna

import com.vk.contacts.ContactSyncState
import com.vk.im.engine.models.contacts.Contact

/**
 * A row of the contacts list. [itemKey] tells the rows apart when the list is diffed; equal rows
 * show the same.
 */
interface ContactsListItem {
    fun itemKey(): Any
}

/** A profile's row: its type (where it comes from), initials, and whether it is selected. */
data class ContactItem(
    val profile: Profile,
    private val type: Int,
    val initials: ContactInitials,
    val selected: Boolean,
    val enabled: Boolean,
    val selectable: Boolean
) : ContactsListItem {
    fun getType(): Int = type

    override fun itemKey(): Any = "profile:$type:${profile.peerId()}"
}

/** The strip of the profiles selected so far, with the query it was made in. */
data class AddedProfilesViewModel(
    val profiles: List<Profile>,
    val query: String
) : ContactsListItem {
    override fun itemKey(): Any = "selection"
}

/** The action rows at the top of the list. */
sealed class ContactsActionItem : ContactsListItem {
    override fun itemKey(): Any = javaClass.name

    object CreateChat : ContactsActionItem()
    object CreateCasperChat : ContactsActionItem()
    object CreateCall : ContactsActionItem()
    object Invite : ContactsActionItem()
    object InviteByPhoneNumber : ContactsActionItem()
    object CreateContact : ContactsActionItem()

    /** Opens the phone's contacts; shows how many of them are new here. */
    data class ContactList(val newCount: Int, val titleRes: Int, val highlighted: Boolean) : ContactsActionItem()
}

/** Shown when there is no contact at all, with the sync state that tells why. */
data class EmptyContactsItem(val syncState: ContactSyncState) : ContactsListItem {
    override fun itemKey(): Any = "empty"
}

/** Asks for the permission to read the phone's contacts. */
data class RequestPermissionItem(val syncState: ContactSyncState) : ContactsListItem {
    override fun itemKey(): Any = "request_permission"
}

/** Tells of the contacts that joined the network. */
data class NewUsersBannerItem(val profiles: List<Profile>) : ContactsListItem {
    override fun itemKey(): Any = "new_users"
}

/** Shown when a search found nobody. */
object NothingFoundItem : ContactsListItem {
    override fun itemKey(): Any = "nothing_found"
}
