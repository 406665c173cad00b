package com.vk.video

import android.content.Context
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.R
import io.reactivex.observers.DisposableObserver
import xsna.ToastUtils

/** An API call's observer on a screen of [context]: a failed call shows the API's message, else a generic error. */
abstract class ApiObserver<T>(private val context: Context) : DisposableObserver<T>() {

    override fun onError(t: Throwable) {
        val message = (t as? VKApiExecutionException)?.errorMsg
        ToastUtils.show(if (message.isNullOrEmpty()) context.getString(R.string.err_text) else message)
    }

    override fun onComplete() {
    }
}
