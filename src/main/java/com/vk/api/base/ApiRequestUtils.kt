package com.vk.api.base

import io.reactivex.Observable

/** Sends requests for callers that hold them as values. */
object ApiRequestUtils {

    /** The answer of [request], delivered on the main thread. */
    @JvmStatic
    fun <T> toObservable(request: ApiRequest<T>): Observable<T> = request.toUiObservable()
}
