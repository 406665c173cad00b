package xsna

import com.vk.im.engine.events.Event

/**
 * An event that carries one value, compared by the subclasses' equals.
 */
abstract class BaseEvent : Event(null) {
    abstract fun getValue(): Any?
}
