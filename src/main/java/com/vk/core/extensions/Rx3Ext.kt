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
