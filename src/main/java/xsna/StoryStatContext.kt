package xsna

import com.vk.dto.stories.model.StoryEntry
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.ViewEntryPoint

/**
 * The story the viewer shows now, with where it was opened from, for actions taken on it.
 */
data class StoryStatContext(
    val entry: StoryEntry?,
    val point: ViewEntryPoint,
    val screenName: String,
    val stats: StoryStatInfo? = null
)
