package com.vk.catalog.core.util

/**
 * Holds the current state of a view part and tells its listeners each time it changes.
 */
class StateHolder<T>(initial: T) {

    private val listeners = ArrayList<(T) -> Unit>()

    var state: T = initial
        private set

    /** Sets the state; the listeners hear of it only when it differs from the current one. */
    fun setState(newState: T) {
        if (newState == state) return
        state = newState
        listeners.toList().forEach { it(newState) }
    }

    fun hasState(s: T): Boolean = state == s

    fun addListener(listener: (T) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (T) -> Unit) {
        listeners.remove(listener)
    }
}
