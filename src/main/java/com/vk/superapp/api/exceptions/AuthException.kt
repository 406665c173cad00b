package com.vk.superapp.api.exceptions

/**
 * An auth step that the server refused with a reason the sign-in flow handles.
 */
open class AuthException(message: String) : Exception(message) {

    /**
     * The account has no e-mail yet: the user must pick a mailbox name on one of [domains]
     * ([domain] is the suggested one) before going on with [accessToken]. [adsAcceptance] is how
     * the server wants the ad e-mails checkbox shown ("hide", "accepted", "not_accepted"), or null
     * when it leaves that to the app.
     */
    class EmailSignUpRequiredException(
        val accessToken: String?,
        val domains: List<String>,
        val domain: String?,
        val username: String?,
        val adsAcceptance: String?
    ) : AuthException("E-mail sign-up required")
}
