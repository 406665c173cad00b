package xsna

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The subscriptions of a screen, disposed of together (see [LifecycleDisposables]). */
class SubscriptionBag : Disposable {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun dispose() = disposables.dispose()

    override fun isDisposed(): Boolean = disposables.isDisposed
}
