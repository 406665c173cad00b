/*
 * Wraps a failed web auth attempt's last HTTP status and request URL with optional error fields,
 * and derives an invalid-token check and a 2xx-success check.
 */
package com.vk.api.sdk.exceptions

class VKWebAuthException(
    private val lastResponseCode: Int,
    private val lastRequestUrl: String,
    val error: String? = null,
    val errorDescription: String? = null,
    val errorReason: String? = null
) : Exception() {

    val isInvalidToken: Boolean
        get() = "invalid_token" == error

    val isSuccessCode: Boolean
        get() = lastResponseCode in 200..299
}
