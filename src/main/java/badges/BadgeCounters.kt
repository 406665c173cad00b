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

    /** The discover items not seen yet, shown on the discover screen until marked seen. */
    @Volatile
    private var discover = 0

    fun getDiscoverCount(): Int = discover

    fun getPendingCount(): Int = discover

    fun setPendingCount(count: Int) {
        discover = count
    }
}
