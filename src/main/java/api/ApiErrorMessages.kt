package api

import android.content.Context
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import common.R
import java.io.IOException

/** The text that tells the user why an API call failed. */
object ApiErrorMessages {
    /** The API's own message, else the network's or a general one. */
    @JvmStatic
    fun getMessage(context: Context?, e: Throwable): String {
        val ctx = context ?: AppContextHolder.context
        return when {
            e is VKApiExecutionException && !e.errorMsg.isNullOrEmpty() -> e.errorMsg!!
            e is IOException -> ctx.getString(R.string.api_error_network)
            else -> ctx.getString(R.string.api_error_unknown)
        }
    }
}
