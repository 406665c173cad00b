package xsna

import com.vk.contacts.ContactSyncState
import com.vk.im.ui.components.contacts.SortOrder

/**
 * The groups the contacts list shows above its contacts, and the state of the phone book's sync
 * and of the permission to read it (the request is shown for [permissionRequestPeriod] ms after
 * [permissionRequestTime]).
 */
data class ContactsGroups(
    val sortOrder: SortOrder = SortOrder.BY_NAME,
    val hints: List<Profile> = emptyList(),
    val newContacts: List<Profile> = emptyList(),
    val recentUsers: List<Profile> = emptyList(),
    val birthdays: List<Profile> = emptyList(),
    val usersFromRootConversation: List<Profile> = emptyList(),
    val usersFromGlobalSearch: List<Profile> = emptyList(),
    val syncState: ContactSyncState = ContactSyncState.NOT_PERMITTED,
    val isContactsPermissionGranted: Boolean = false,
    val permissionRequestTime: Long = 0L,
    val permissionRequestPeriod: Long = 0L
)
