package com.vk.core.extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps the disposable in the composite, so disposing the composite cancels it. */
fun CompositeDisposable.addDisposable(disposable: Disposable) {
    add(disposable)
}

/** Whether the subscription is still running. */
fun Disposable.isActive(): Boolean = !isDisposed

/** Keeps the subscription in [disposables], so clearing them cancels it. */
fun io.reactivex.rxjava3.disposables.Disposable.ensureSubscribedTo(disposables: io.reactivex.rxjava3.disposables.CompositeDisposable) {
    disposables.add(this)
}

/** Keeps [disposable] to be disposed of with the others. */
fun io.reactivex.disposables.CompositeDisposable.attach(disposable: Disposable): Boolean = add(disposable)

fun CompositeDisposable.addSubscription(disposable: Disposable) = addDisposable(disposable)
