package com.vk.api.base

import android.content.Context
import com.vk.api.sdk.exceptions.VKApiExecutionException

/** Shows an API error to the user, as [ApiErrors.show] does for every failed call. */
object ApiErrorHandler {
    /** Shows any failure of a call: an API error as its message, a network failure as such. */
    @JvmStatic
    fun handle(error: Throwable?) {
        error ?: return
        ApiErrors.show(error)
    }

    @JvmStatic
    fun showError(error: Throwable) = handle(error)

    @JvmStatic
    fun handle(error: VKApiExecutionException, context: Context) {
        ApiErrors.show(error)
    }
}
