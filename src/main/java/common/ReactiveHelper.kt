package common

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

object ReactiveHelper {
    /**
     * Subscribes the presenter to the request: onNext gets each result, onError the failure,
     * which the presenter's view shows unless onError marks it handled.
     */
    fun <T : Any> bindRequest(
        presenter: BaseCheckPresenter<*>,
        observable: Observable<T>,
        onNext: (T) -> Unit,
        onError: (RequestError) -> Unit
    ): Disposable = observable.subscribe({ onNext(it) }, { throwable ->
        val error = RequestError(throwable)
        onError(error)
        if (!error.isHandled) {
            presenter.showError(throwable)
        }
    })
}
