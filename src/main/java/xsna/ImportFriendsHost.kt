package xsna

import common.FriendItem
import io.reactivex.Observable

/**
 * The host of the add-friends page: the contacts of the address book found in the network.
 */
interface ImportFriendsHost {
    fun dataSource(): Observable<List<FriendItem>>
}
