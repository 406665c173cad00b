package shared

import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import xsna.CacheEvent
import com.vk.log.L

/** Subscribes [onNext] to the events; the returned load ends the subscription. Errors end it quietly. */
fun <T : Any> Observable<T>.subscribeBy(onNext: (T) -> Unit): CacheEvent =
    CacheEvent(subscribe({ onNext(it) }, { }))

/** The same for an RxJava 3 stream. */
fun <T : Any> io.reactivex.rxjava3.core.Observable<T>.subscribeBy(onNext: (T) -> Unit): CacheEvent {
    val subscription = subscribe({ onNext(it) }, { })
    return CacheEvent(Disposables.fromAction { subscription.dispose() })
}

/** Subscribes to an RxJava 3 single: [onError] gets its failure, [onSuccess] its value. */
fun <T : Any> io.reactivex.rxjava3.core.Single<T>.subscribeBy(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): io.reactivex.rxjava3.disposables.Disposable =
    subscribe({ onSuccess(it) }, { onError(it) })

/** Subscribes to an RxJava 2 stream: [onError] gets its failure, [onNext] each value. */
fun <T : Any> Observable<T>.subscribeBy(onError: (Throwable) -> Unit, onNext: (T) -> Unit): io.reactivex.disposables.Disposable =
    subscribe({ onNext(it) }, { onError(it) })

object RxExt {
    /** Subscribes; an error that reaches here is logged instead of crashing the app. */
    @JvmStatic
    fun subscribeSafely(completable: io.reactivex.rxjava3.core.Completable): io.reactivex.rxjava3.disposables.Disposable =
        completable.subscribe({}, { L.e(it) })
}
