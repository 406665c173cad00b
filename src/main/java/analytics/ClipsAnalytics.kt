package analytics

import com.vk.dto.common.ClipVideoFile
import com.vk.log.L

/** The clips' statistics: which clips were shown where; the events go to the app's log. */
class ClipsAnalytics private constructor() {
    val viewTracker = ViewTracker()

    class ViewTracker {
        /** The clip was shown in the place [ref], with the [trackCode] the API gave it. */
        fun trackView(clip: ClipVideoFile, ref: String?, trackCode: String?) {
            L.d(TAG, "view", clip.ownerId.value, clip.videoId, ref, trackCode)
        }
    }

    companion object {
        private const val TAG = "ClipsAnalytics"
        private val instance = ClipsAnalytics()

        @JvmStatic
        fun getInstance(): ClipsAnalytics = instance
    }
}
