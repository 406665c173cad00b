package xsna

import io.reactivex.disposables.Disposable

/**
 * A load a presenter runs for a screen, to be ended with the screen.
 */
class CacheEvent(private val disposable: Disposable) {
    fun dispose() {
        disposable.dispose()
    }

    val isDisposed: Boolean
        get() = disposable.isDisposed
}
