/*
 * Stores (event number, listener) pairs in a copy-on-write list, and notifyListeners walks a
 * snapshot of it, calling each pair whose number matches; a register or unregister made during a
 * notification counts only from the next one.
 */
package com.vk.attachpicker.events

import java.util.concurrent.CopyOnWriteArrayList

/** Listeners registered by event number; a notification reaches the listeners of its number. */
class NotificationCenter<T> {

    private val listeners = CopyOnWriteArrayList<Pair<Int, NotificationListener<T>>>()

    fun register(index: Int, listener: NotificationListener<T>) {
        // Pairs compare by both parts, so one listener may hold several numbers, but the same pair
        // is stored once.
        listeners.addIfAbsent(index to listener)
    }

    fun unregister(listener: NotificationListener<T>) {
        listeners.removeAll { it.second == listener }
    }

    fun notifyListeners(index: Int, position: Int, data: T?) {
        for ((event, listener) in listeners) {
            if (event == index) {
                listener.onNotification(index, position, data)
            }
        }
    }
}
