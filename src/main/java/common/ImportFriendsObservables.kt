package common

import com.vk.friends.invite.contacts.imp.data.ContactItem
import io.reactivex.Observable
import xsna.ImportFriendsHost

/**
 * The host of the import screen's pages: the address book's contacts split into the ones already
 * in the network (the add-friends page's data) and the ones to invite.
 */
interface ImportFriendsObservables : ImportFriendsHost {
    fun getFriendsObservable(): Observable<List<FriendItem>>

    fun getContactsObservable(): Observable<List<ContactItem>>

    override fun dataSource(): Observable<List<FriendItem>> = getFriendsObservable()
}
