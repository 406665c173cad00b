package ye3

import shared.FriendsCounters
import xsna.MenuCounters

/** The app's counters as one snapshot: a changed snapshot means some counter changed. */
object AppCounters {
    fun current(): List<Int> = listOf(FriendsCounters.requestsCount, FriendsCounters.newRequestsCount, MenuCounters.suggestionsCount)
}
