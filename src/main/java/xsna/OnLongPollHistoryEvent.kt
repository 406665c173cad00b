package xsna

import com.vk.im.engine.events.Event

/**
 * A long poll history sync finished: the events it got and the dialogs they touched.
 */
class OnLongPollHistoryEvent(
    val events: List<PolledEvent>,
    val changedDialogs: Set<Int>,
    val fromHistory: Boolean
) : Event(null) {
    override fun toString(): String = "OnLongPollHistoryEvent(events=${events.size}, changedDialogs=$changedDialogs)"
}
