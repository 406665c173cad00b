/*
 * Turns a completable into a single. Each subscription subscribes the source once, and the
 * supplier runs only when that source completes, so its value is computed fresh for every
 * subscriber.
 */
package com.vk.reefton.literx.completable

import com.vk.reefton.literx.Completable
import com.vk.reefton.literx.CompletableObserver
import com.vk.reefton.literx.Disposable
import com.vk.reefton.literx.RxPlugins
import com.vk.reefton.literx.Single
import com.vk.reefton.literx.SingleObserver

/** Succeeds with the supplied value when the completable completes; its error fails the single. */
class CompletableToSingle<T>(
    private val source: Completable,
    private val value: () -> T
) : Single<T>() {

    override fun subscribeActual(observer: SingleObserver<T>) {
        source.subscribe(object : CompletableObserver {
            // The source's disposable goes straight to the observer, so disposing the single
            // disposes the source subscription.
            override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)

            override fun onComplete() {
                val v = try {
                    value()
                } catch (t: Throwable) {
                    // Errors that throwIfFatal lets through reach the observer as the single's
                    // failure instead of escaping onComplete.
                    RxPlugins.throwIfFatal(t)
                    observer.onError(t)
                    // Returning here keeps onSuccess from also being called after onError.
                    return
                }
                observer.onSuccess(v)
            }

            override fun onError(e: Throwable) = observer.onError(e)
        })
    }
}
