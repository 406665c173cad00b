package shared

import java.util.concurrent.CopyOnWriteArraySet

/** The screens that wait for a call-options signal of the redesigned UI, while they wait. */
object UiSignals {
    /** A screen that waits. */
    interface Listener

    private val listeners = CopyOnWriteArraySet<Listener>()

    fun register(listener: Listener) {
        listeners.add(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }
}
