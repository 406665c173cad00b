package xsna

import io.reactivex.disposables.Disposable

object DisposableExt {
    /**
     * Puts the subscription in the bag, which disposes it on clear.
     */
    @JvmStatic
    fun addTo(disposable: Disposable, bag: DisposableBag): Disposable {
        bag.add(disposable)
        return disposable
    }
}
