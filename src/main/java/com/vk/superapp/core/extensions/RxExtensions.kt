package com.vk.superapp.core.extensions

import io.reactivex.Observable
import java.util.concurrent.Callable

/**
 * Rx helpers of the super app's code.
 */
object RxExtensions {
    /** An observable that runs [block] when subscribed and emits its result (or its error). */
    @JvmStatic
    fun <T : Any> observableFrom(block: Callable<T>): Observable<T> = Observable.fromCallable(block)
}
