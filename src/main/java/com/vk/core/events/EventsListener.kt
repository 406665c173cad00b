package com.vk.core.events

/** Gets the app's events of the types it was registered for with [Tracker]. */
interface EventsListener<T> {
    fun onNotification(type: Int, event: Int, payload: T)
}
