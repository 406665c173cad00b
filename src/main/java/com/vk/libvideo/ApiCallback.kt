package com.vk.libvideo

import android.content.Context
import com.vk.api.base.ApiErrorHandler
import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.observers.DisposableObserver
import xsna.ToastUtils

/**
 * Observes a request's answer: [onSuccess] gets it; by default an error is shown, an API error
 * with its message, any other as the generic error text.
 */
abstract class ApiCallback<T : Any>(private val context: Context) : DisposableObserver<T>() {

    abstract fun onSuccess(result: T)

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(t: Throwable) {
        if (t is VKApiExecutionException) {
            ApiErrorHandler.handle(t, context)
        } else {
            ToastUtils.show(R.string.err_text)
        }
    }

    override fun onComplete() {}
}
