package common

import com.vk.api.sdk.exceptions.VKApiExecutionException

/**
 * What an API error means for a code check.
 */
object ErrorChecks {
    const val FLOOD_CONTROL = 9
    const val RATE_LIMIT = 29
    private val FATAL_CODES = setOf(5, 15, 18)

    /** The server refuses to send another code so soon. */
    fun isTooManyRequests(e: VKApiExecutionException): Boolean = e.code == FLOOD_CONTROL

    /** The phone or the app is over its limit of codes. */
    fun isRateLimited(e: VKApiExecutionException): Boolean = e.code == RATE_LIMIT

    /** No retry can help: the sign-in itself is refused. Network errors are never fatal. */
    fun isFatal(error: Throwable): Boolean = error is VKApiExecutionException && error.code in FATAL_CODES
}
