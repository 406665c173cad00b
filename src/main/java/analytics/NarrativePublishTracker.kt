package analytics

import com.vk.dto.stories.model.NarrativePublishEventType
import com.vk.log.L

/**
 * What the user does with story highlights (narratives) and the screen it was done from, for the
 * narratives' statistics; the events go to the app's log.
 */
object NarrativePublishTracker {
    private const val TAG = "NarrativePublishTracker"

    fun track(type: NarrativePublishEventType, ref: String?) {
        L.d(TAG, type.name.lowercase(), ref)
    }
}
