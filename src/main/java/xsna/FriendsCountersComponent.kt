package xsna

import shared.FriendsCounters

/** The friends counters of the menu, asked for again through [countersUpdater]. */
class FriendsCountersComponent {
    private val updater = CountersUpdater()

    fun countersUpdater(): CountersUpdater = updater

    class CountersUpdater {
        fun update() = FriendsCounters.refresh()
    }
}
