package com.vk.api.base

import android.content.Context
import android.widget.Toast
import com.vk.api.sdk.exceptions.VKApiExecutionException

/** Shows an API error to the user: the API's own message, or the code when it gives none. */
object ApiErrorHandler {
    @JvmStatic
    fun handle(error: VKApiExecutionException, context: Context) {
        val text = error.errorMsg?.takeIf { it.isNotBlank() } ?: "Error ${error.code}"
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
