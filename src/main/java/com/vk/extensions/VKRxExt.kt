package com.vk.extensions

import android.app.Activity
import android.content.Context
import com.vk.core.extensions.disposeWith as disposeWithActivity
import com.vk.core.util.ContextUtils
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** Runs the request's observable, disposed with the context's activity; errors are only logged. */
fun <T : Any> Observable<T>.subscribeIn(context: Context): Disposable {
    val disposable = subscribe({}, { L.e(it) })
    ContextUtils.toActivity(context)?.let { disposable.disposeWithActivity(it) }
    return disposable
}

/** Disposes the subscription when the activity is destroyed. */
fun <T : io.reactivex.rxjava3.disposables.Disposable> T.disposeWith(activity: Activity): T = disposeWithActivity(activity)
