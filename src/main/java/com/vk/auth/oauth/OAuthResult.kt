package com.vk.auth.oauth

/**
 * How an external sign-in (a government or social service) ended.
 */
sealed class OAuthResult {

    /**
     * The service gave an auth code; the device and app info go with it to the token exchange.
     */
    class Success @JvmOverloads constructor(
        val code: String,
        val state: String? = null,
        val deviceInfo: String? = null,
        val appInfo: String? = null,
        val redirectUri: String? = null
    ) : OAuthResult()

    /**
     * The sign-in was cancelled or refused; error is null when the service gave no reason.
     */
    class Failure @JvmOverloads constructor(val error: Throwable? = null) : OAuthResult()
}
