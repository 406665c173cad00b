package events

import com.vk.im.engine.events.Event
import com.vk.im.engine.models.ImBgSyncState

/**
 * The engine's background sync moved to [state].
 */
class SyncStateEvent(source: Any?, val state: ImBgSyncState) : Event(source)
