package com.vk.api.base

import io.reactivex.Observable

/** Runs the request on the IO scheduler and hands its answer to the main thread. */
fun <T> ApiRequest<T>.apiRequestExecutor(): Observable<T> = toUiObservable()
