package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Adds the disposable to the composite, so it is disposed together with it; returns the
 * disposable.
 */
fun <T : Disposable> T.addTo(disposables: CompositeDisposable): T {
    disposables.add(this)
    return this
}

/**
 * Disposes the subscription when the owner is destroyed; an owner already destroyed disposes it
 * at once. Returns the disposable.
 */
fun Disposable.bindTo(owner: LifecycleOwner): Disposable {
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dispose()
        return this
    }
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                dispose()
            }
        }
    })
    return this
}

/**
 * Shows a progress dialog over the context while the single runs; the result is given on the
 * main thread, where the dialog closes.
 */
fun <T> Single<T>.wrapProgress(context: Context): Single<T> {
    val dialog = ProgressDialog(context).apply { setCancelable(false) }
    return observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { dialog.show() }
        .doFinally { if (dialog.isShowing) dialog.dismiss() }
}

/**
 * Shows a progress dialog over the context while the observable runs; results come on the main
 * thread, where the dialog closes. A cancelable dialog dropped by the user disposes the call.
 */
fun <T> io.reactivex.Observable<T>.wrapProgress(context: Context, cancelable: Boolean = false): io.reactivex.Observable<T> {
    val dialog = ProgressDialog(context).apply { setCancelable(cancelable) }
    return observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { call ->
            dialog.setOnCancelListener { call.dispose() }
            dialog.show()
        }
        .doFinally { if (dialog.isShowing) dialog.dismiss() }
}

/**
 * A network call made for a screen: it runs on the IO scheduler and its result reaches the main
 * thread; with no network connection it fails at once with an IOException.
 */
fun <T> io.reactivex.Observable<T>.applyNetwork(context: Context): io.reactivex.Observable<T> {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
    @Suppress("DEPRECATION")
    if (cm?.activeNetworkInfo?.isConnected == false) {
        return io.reactivex.Observable.error(java.io.IOException("No network connection"))
    }
    return subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Results come on the main thread, for the screen of [context]; once that screen is destroyed
 * they are dropped.
 */
fun <T> io.reactivex.Observable<T>.observeUi(context: Context): io.reactivex.Observable<T> =
    observeOn(AndroidSchedulers.mainThread()).filter { !((context as? android.app.Activity)?.isDestroyed ?: false) }

/** Subscribes with [onNext] alone; an error is logged and ends the stream. */
fun <T : Any> io.reactivex.Observable<T>.subscribeNext(onNext: (T) -> Unit): Disposable =
    subscribe({ onNext(it) }, { com.vk.log.L.e(it) })

/** A progress dialog over the screen while the observable runs; results reach the main thread. */
fun <T : Any> io.reactivex.rxjava3.core.Observable<T>.withProgressDialog(context: Context?): io.reactivex.rxjava3.core.Observable<T> {
    context ?: return this
    val dialog = ProgressDialog(context).apply { setCancelable(false) }
    return observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        .doOnSubscribe { dialog.show() }
        .doFinally { if (dialog.isShowing) dialog.dismiss() }
}

/** As [withProgress]: a progress dialog over [context]'s screen while the stream runs. */
fun <T> io.reactivex.Observable<T>.withLoadingDialog(context: Context?): io.reactivex.Observable<T> = withProgress(context)
