package xsna

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import common.R
import java.io.IOException

/**
 * Turns a failed load into the text shown to the user.
 */
fun interface ErrorMapper {

    fun map(error: Throwable): String

    companion object {
        private val DEFAULT = ErrorMapper { error ->
            val context = AppContextHolder.context
            when {
                error is VKApiExecutionException && !error.errorMsg.isNullOrEmpty() -> error.errorMsg!!
                error is IOException || error.cause is IOException -> context.getString(R.string.api_error_network)
                else -> context.getString(R.string.api_error_unknown)
            }
        }

        /** The API's own message, or the network's or a general one. */
        @JvmStatic
        fun getDefault(): ErrorMapper = DEFAULT
    }
}
