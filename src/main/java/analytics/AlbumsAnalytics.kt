package analytics

import com.vk.dto.common.id.UserId
import com.vk.log.L

/**
 * Opens of the albums grid, with whose albums and where it was opened from, for the photos'
 * statistics; the events go to the app's log.
 */
object AlbumsAnalytics {
    private const val TAG = "AlbumsAnalytics"

    fun logOpen(ownerId: UserId, source: String?) {
        L.d(TAG, "open", ownerId.value, source)
    }
}
