package xsna

/** The rows of the birthday friends list: each friend, checked when picked. */
object FriendItemsMapper {
    @JvmStatic
    fun map(state: BirthdayFriendsState): List<FriendItem> =
        state.friends.map { FriendItem(it, it.uid in state.selectedFriends) }
}
