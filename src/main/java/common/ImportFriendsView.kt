package common

import com.vk.friends.invite.contacts.imp.data.ContactItem
import com.vk.friends.invite.contacts.imp.fragment.ImportFriendsViewState

/**
 * The import screen as its presenter sees it.
 */
interface ImportFriendsView {
    /** Reads the contacts again (asking for the access first when it is missing). */
    fun onRefresh()

    fun showState(state: ImportFriendsViewState)

    fun setError(errorMessage: String)

    /** The contacts found in the network, for the add page, and the others, for the invite page. */
    fun submitData(friends: List<FriendItem>, contacts: List<ContactItem>)
}
