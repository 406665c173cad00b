package shared

import android.graphics.Rect
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder

/**
 * One holder of a feed entry: its adapter position and its visible part in list coordinates.
 */
class HolderPosition(
    var position: Int,
    val entry: NewsEntry,
    val rect: Rect,
    val holder: NewsEntryHolder<*>,
)
