package xsna

import com.vk.im.engine.events.Event

/**
 * The events the engine took from one long poll answer, in the order they came.
 */
class LongPollEvent(private val events: List<Event>, source: Any? = null) : Event(source) {
    fun events(): List<Event> = events
}
