package com.vk.im.ui.components.common

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import java.io.IOException

/**
 * The text that tells the user what went wrong: the API's own message, a network failure, or a
 * general error.
 */
object ErrorMessages {
    @JvmStatic
    fun message(th: Throwable): CharSequence {
        val context = AppContextHolder.context
        return when {
            th is VKApiExecutionException && !th.errorMsg.isNullOrEmpty() -> th.errorMsg!!
            th is IOException || th.cause is IOException -> context.getString(R.string.vkim_error_network)
            else -> context.getString(R.string.vkim_error_common)
        }
    }
}
