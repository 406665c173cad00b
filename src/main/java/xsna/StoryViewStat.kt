package xsna

import com.syvitix.android.data.Analytics
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.EventType
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.ViewEntryPoint

/**
 * The story viewer's statistics: each view, action or event goes as a "story_view_item" event
 * with the story, where the viewer was opened from and on which screen.
 */
object StoryViewStat {
    private const val EVENT = "story_view_item"

    private fun event(type: EventType, screenName: String, point: ViewEntryPoint, entry: StoryEntry?, stats: StoryStatInfo?) =
        Analytics.newEvent(EVENT)
            .put("event_type", type.name.lowercase())
            .put("nav_screen", screenName)
            .put("view_entry_point", point.name.lowercase())
            .put("owner_id", entry?.ownerId)
            .put("story_id", entry?.id)
            .put("track_code", entry?.trackCode?.ifEmpty { null })
            .put("position", stats?.position?.takeIf { it >= 0 })
            .put("ref", stats?.ref)

    /** A story was shown from leftAt until now; open is how the viewer got to it, if known. */
    fun reportView(entry: StoryEntry, screenName: String, point: ViewEntryPoint, stats: StoryStatInfo, leftAt: Long, open: Int?) {
        event(EventType.VIEW_STORY, screenName, point, entry, stats)
            .put("view_time", (System.currentTimeMillis() - leftAt).coerceAtLeast(0))
            .put("open", open)
            .send()
    }

    fun reportAction(
        action: StoryViewAction,
        screenName: String,
        point: ViewEntryPoint,
        entry: StoryEntry? = null,
        stats: StoryStatInfo? = null,
        extra: ((Analytics.Event) -> Unit)? = null
    ) {
        val event = event(EventType.ACTION, screenName, point, entry, stats).put("action", action.value)
        extra?.invoke(event)
        event.send()
    }

    fun reportEvent(type: EventType, screen: EventScreen, point: ViewEntryPoint, entry: StoryEntry? = null) {
        event(type, EventScreenNames.of(screen), point, entry, null).send()
    }

    fun reportContextAction(action: StoryViewAction, params: StoryStatContext, extra: ((Analytics.Event) -> Unit)? = null) =
        reportAction(action, params.screenName, params.point, params.entry, params.stats, extra)
}
