package xsna

import shared.FriendsCounters

/** The badges of the menu's friends entry: the new friend requests, all requests and the suggestions. */
object MenuCounters {
    @Volatile
    var suggestionsCount = 0
        private set

    fun setFriendsCount(count: Int) = FriendsCounters.setNewRequestsCount(count)

    fun setRequestsCount(count: Int) = FriendsCounters.setRequestsCount(count)

    fun setSuggestionsCount(count: Int) {
        suggestionsCount = count
    }
}
