/*
 * Builds each event and sends it at once; nothing is kept here between calls.
 */
package discoverui

import com.syvitix.android.data.Analytics
import com.vk.dto.discover.DiscoverItem

/** The discover screens' events. */
object DiscoverAnalytics {
    fun trackOpen(screen: String) {
        Analytics.newEvent("discover_open").put("screen", screen).send()
    }

    /**
     * A null item sends a null track code; the other fields go out as given.
     */
    fun trackTransition(item: DiscoverItem?, action: String, from: String, to: String) {
        Analytics.newEvent("discover_transition")
            .put("track_code", item?.trackCode)
            .put("action", action)
            .put("from", from)
            .put("to", to)
            .send()
    }
}
