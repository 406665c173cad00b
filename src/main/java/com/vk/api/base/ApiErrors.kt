package com.vk.api.base

import android.widget.Toast
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import com.vk.log.L
import common.R
import java.io.IOException

/**
 * Tells the user that a call of the API failed.
 */
object ApiErrors {

    /**
     * A toast with the API's message, or the network's or a general one.
     */
    @JvmStatic
    fun show(e: Throwable) = show(null, e)

    /** [show] under the name some screens give it. */
    @JvmStatic
    fun handle(e: Throwable) = show(null, e)

    /**
     * A toast over the given context (the app's when it is null) that tells of the failure.
     */
    @JvmStatic
    fun show(context: android.content.Context?, e: Throwable) {
        L.e("API call failed", e)
        val ctx = context ?: AppContextHolder.context
        Toast.makeText(ctx, getMessage(ctx, e), Toast.LENGTH_SHORT).show()
    }

    /**
     * The text that tells of the failure: the API's message, or the network's or a general one.
     */
    @JvmStatic
    fun getMessage(context: android.content.Context, e: Throwable): String = when {
        e is VKApiExecutionException && !e.errorMsg.isNullOrEmpty() -> e.errorMsg!!
        e is IOException -> context.getString(R.string.api_error_network)
        else -> context.getString(R.string.api_error_unknown)
    }
}
