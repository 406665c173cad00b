package xsna

import java.util.concurrent.CopyOnWriteArraySet

/** The screens that are on show now (between their start and stop). */
object ScreenListenerRegistry {
    /** A screen on show; told of the events of the screen it is on. */
    interface Listener {
        fun onScreenEvent() {}
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    fun add(listener: Listener) {
        listeners.add(listener)
    }

    fun remove(listener: Listener) {
        listeners.remove(listener)
    }
}
