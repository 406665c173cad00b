package common

/**
 * What the banned friends screen takes from its scope: the repository of the list.
 */
class BannedFriendsComponent {
    private val repository = BannedFriendsRepository()

    fun repository(): BannedFriendsRepository = repository
}
