package com.vk.friends.invite.contacts.imp.fragment

import com.vk.permission.PermissionHelper
import common.R

/**
 * Asks for the access to the contacts: once granted the screen loads them ([ImportFriendsFragment.onRefresh]);
 * [onDenied] runs when the user refuses.
 */
internal fun ImportFriendsFragment.requestContactsPermission(onDenied: () -> Unit) {
    val activity = activity ?: return
    PermissionHelper.requestPermissions(
        activity,
        PermissionHelper.contactsPermissions(),
        R.string.add_friends_contacts_permission,
        onGranted = { if (isAdded) onRefresh() },
        onDenied = onDenied
    )
}
