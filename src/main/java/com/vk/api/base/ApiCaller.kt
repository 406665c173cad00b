package com.vk.api.base

import io.reactivex.Observable

/** Runs requests for the app's callers. */
object ApiCaller {
    /** The request as an observable that runs on the IO scheduler. */
    @JvmStatic
    fun <T> toObservable(request: ApiRequest<T>): Observable<T> = request.toObservable()

    /** The request as an observable that answers on the main thread. */
    @JvmStatic
    fun <T> call(request: ApiRequest<T>): Observable<T> = request.toUiObservable()
}
