package xsna

import android.view.View
import com.vk.dto.common.VideoFile
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.search.SearchStatsTracker

/** Reports taps on a video opened from search results, and on its menu, to the search stats. */
object SearchStatsReporter {

    @JvmStatic
    fun onClick(view: View, video: VideoFile, info: SearchStatsLoggingInfo?) {
        info?.let { SearchStatsLogger(it).log(SearchStatsTracker.Action.TAP, video) }
    }

    @JvmStatic
    fun onMenuClick(actionId: Int, video: VideoFile, info: SearchStatsLoggingInfo?) {
        info?.let { SearchStatsLogger(it).log(SearchStatsTracker.Action.TAP, video) }
    }
}
