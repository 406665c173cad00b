package badges

/** The counters shown on the app's badges. */
object BadgeCounters {
    @Volatile
    private var friends = 0

    /** The number of incoming friend requests. */
    fun friendsCount(): Int = friends

    fun setFriendsCount(count: Int) {
        friends = count
    }
}
