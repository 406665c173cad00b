package xsna

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Holds the subscriptions of a screen so they end together. */
class DisposableContainer : Disposable {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable): Boolean = disposables.add(disposable)

    /** Ends the held subscriptions; the container stays usable. */
    fun clear() = disposables.clear()

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}
