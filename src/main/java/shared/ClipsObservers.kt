package shared

import java.util.concurrent.CopyOnWriteArraySet

/** The clips feeds shown now: each registers its [ClipsObserver] while it is on screen. */
object ClipsObservers {
    private val observers = CopyOnWriteArraySet<ClipsObserver>()

    fun register(observer: ClipsObserver) {
        observers.add(observer)
    }

    fun unregister(observer: ClipsObserver) {
        observers.remove(observer)
    }
}
