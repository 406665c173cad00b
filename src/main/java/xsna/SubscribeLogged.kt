package xsna

import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Subscribes with [onNext]; an error ends the subscription and is written to the log under [tag]
 * instead of reaching the global error handler.
 */
fun <T : Any> Observable<T>.subscribeLogged(tag: String, onNext: (T) -> Unit): Disposable =
    subscribe({ onNext(it) }, { L.e(tag, it) })
