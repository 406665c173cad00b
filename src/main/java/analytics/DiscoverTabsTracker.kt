package analytics

import com.vk.log.L

/** Switches between the discover tabs (by tap or swipe), for the discover statistics; the events go to the app's log. */
object DiscoverTabsTracker {
    private const val TAG = "DiscoverTabs"

    fun reportTabSwitch(source: String, fromId: String?, toId: String?, fromPosition: Int, toPosition: Int) {
        L.d(TAG, "switch", source, fromId, toId, fromPosition, toPosition)
    }
}
