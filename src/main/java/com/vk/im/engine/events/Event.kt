package com.vk.im.engine.events

/**
 * Something the engine tells its observers; [source] is the command or component that caused it
 * (null when nobody in particular did).
 */
open class Event(val source: Any?) {

    constructor() : this(null)

    override fun toString(): String = javaClass.simpleName
}
