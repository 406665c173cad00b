package com.vk.core.extensions

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import utils.RxUtils

/** Subscribes for the work the stream does, dropping its items and logging its error. */
fun <T> Observable<T>.subscribeSilently(): Disposable = RxUtils.subscribeQuietly(this)
