package com.vk.core.events

import android.os.Handler
import android.os.Looper

/**
 * The app's event hub: listeners register for event types, and [notify] hands an event to every
 * listener of its type on the main thread.
 */
class Tracker private constructor() {
    private val listeners = LinkedHashMap<Int, MutableList<EventsListener<Any?>>>()
    private val main = Handler(Looper.getMainLooper())

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun register(type: Int, listener: EventsListener<*>) {
        val list = listeners.getOrPut(type) { ArrayList() }
        val l = listener as EventsListener<Any?>
        if (!list.contains(l)) list.add(l)
    }

    /** The listener leaves every type it was registered for. */
    @Synchronized
    fun unregister(listener: EventsListener<*>) {
        listeners.values.forEach { it.remove(listener) }
    }

    fun notify(type: Int, event: Int = 0, payload: Any? = null) {
        val run = Runnable {
            val targets = synchronized(this) { listeners[type]?.toList() }.orEmpty()
            targets.forEach { it.onNotification(type, event, payload) }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else main.post(run)
    }

    companion object {
        private val INSTANCE = Tracker()

        @JvmStatic
        fun instance(): Tracker = INSTANCE
    }
}
