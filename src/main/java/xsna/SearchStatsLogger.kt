package xsna

import com.vk.dto.common.VideoFile
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.search.SearchStatsTracker

/** Logs what the user does with a video opened from search results, with the search it came from; nothing when logging is off. */
class SearchStatsLogger(private val info: SearchStatsLoggingInfo) {

    fun log(action: SearchStatsTracker.Action, video: VideoFile) {
        if (!info.isLoggingEnabled) {
            return
        }
        SearchStatsTracker.logAction(
            action,
            info.searchId,
            info.position,
            info.itemType.name.lowercase(),
            video.videoId,
            info.ref ?: video.trackCode.orEmpty(),
        )
    }
}
