package xsna

/** Told when a friend of a list is checked ([accept] true) or unchecked. */
interface FriendCheckListener {
    fun onFriendChecked(item: FriendItem, accept: Boolean)
}
