package common

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Subscribes, handing a failure to [onError]. */
fun <T> Observable<T>.subscribeWithError(onError: (Throwable) -> Unit): Disposable = subscribe({}, onError)
