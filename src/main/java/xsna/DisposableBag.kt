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

    /**
     * Disposes every held subscription and empties the bag.
     */
    fun clear() {
        val all = synchronized(disposables) { disposables.toList().also { disposables.clear() } }
        all.forEach { it.dispose() }
    }
}
