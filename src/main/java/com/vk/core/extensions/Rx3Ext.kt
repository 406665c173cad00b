package com.vk.core.extensions

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Adds the RxJava 3 disposable to the composite, so it is disposed together with it; returns the
 * disposable.
 */
fun <T : Disposable> T.addTo(disposables: CompositeDisposable): T {
    disposables.add(this)
    return this
}

/** Subscribes to an app-bus stream; an error is logged and ends the subscription instead of crashing. */
fun <T : Any> io.reactivex.Observable<T>.subscribeSafely(onNext: (T) -> Unit): Disposable {
    val subscription = subscribe({ onNext(it) }, { com.vk.log.L.error(it) })
    return Disposable.fromAction { subscription.dispose() }
}
