package xsna

import com.vk.dto.common.VideoFile
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.search.SearchStatsTracker

/** Logs what the user does with a video opened from search results, with the search it came from; nothing when logging is off. */
class SearchStatsLogger(private val info: SearchStatsLoggingInfo) {

    /** The position logged is the one [position] gives when logging (a swipe list's current one). */
    private var position: (() -> Int?)? = null

    constructor(info: SearchStatsLoggingInfo, position: () -> Int?) : this(info) {
        this.position = position
    }

    fun log(action: SearchStatsTracker.Action, video: VideoFile) {
        if (!info.isLoggingEnabled) {
            return
        }
        SearchStatsTracker.logAction(
            action,
            info.searchId,
            position?.invoke() ?: info.position,
            info.itemType.name.lowercase(),
            video.videoId,
            info.ref ?: video.trackCode.orEmpty(),
        )
    }
}
