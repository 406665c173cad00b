package xsna

import io.reactivex.disposables.Disposable

/**
 * Holds the subscriptions of a screen so that they can be disposed together, e.g. when its views
 * are destroyed. The bag stays usable after [clear].
 */
class DisposableBag {
    private val disposables = LinkedHashSet<Disposable>()

    fun add(disposable: Disposable) {
        synchronized(disposables) { disposables.add(disposable) }
    }

    /** Holds a screen's load, to be ended with the others. */
    fun add(event: CacheEvent) {
        add(io.reactivex.disposables.Disposables.fromAction { event.dispose() })
    }

    /** The same as [clear]: ends every held subscription, and the bag stays usable. */
    fun dispose() {
        clear()
    }

    /**
     * Disposes every held subscription and empties the bag.
     */
    fun clear() {
        val all = synchronized(disposables) { disposables.toList().also { disposables.clear() } }
        all.forEach { it.dispose() }
    }
}
