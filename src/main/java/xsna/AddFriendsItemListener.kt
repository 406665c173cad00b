package xsna

import common.FriendItem

/** Hears the rows of the add-friends page. */
interface AddFriendsItemListener {
    fun onItemChecked(flag: Boolean, item: FriendItem)

    /** The "added" mark was tapped: the friend request is taken back. */
    fun onDeleteClicked(item: FriendItem)

    /** The row was tapped: the user's profile is opened. */
    fun onImportRequested(contactsMetaInfo: ImportedContact)
}
