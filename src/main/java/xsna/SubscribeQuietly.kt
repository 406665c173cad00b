package xsna

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Runs the request for its effect alone: its values are dropped, its end and error go to the callbacks. */
fun <T : Any> Observable<T>.subscribeQuietly(onError: (Throwable) -> Unit = {}, onComplete: () -> Unit = {}): Disposable =
    subscribe({}, onError, onComplete)
