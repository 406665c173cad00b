package common

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

object RequestHelper {
    /**
     * The request as the presenter runs it: results come on the main thread, and the view shows
     * progress while it runs.
     */
    fun <T : Any> subscribeTo(presenter: BaseCheckPresenter<*>, observable: Observable<T>): Observable<T> =
        observable.observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { presenter.setProgress(true) }
            .doFinally { presenter.setProgress(false) }

    fun <T : Any> subscribeWithCallback(presenter: BaseCheckPresenter<*>, observable: Observable<T>, observer: Observer<T>) {
        subscribeTo(presenter, observable).subscribe(observer)
    }
}
