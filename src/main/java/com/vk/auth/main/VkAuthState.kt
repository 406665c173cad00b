package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import com.vk.auth.credentials.AuthCredentials
import io.reactivex.rxjava3.core.Observable

/**
 * A sign-in under way: the credentials the user gave, through the auth model that finishes it.
 */
class VkAuthState(private val credentials: AuthCredentials?, private val authModel: AuthModel) {

    fun credentials(): AuthCredentials? = credentials

    /**
     * Signs in again with the same credentials and the second-factor code.
     */
    fun loginWithCode(code: String?): Observable<AuthResult> =
        authModel.signIn(credentials?.username, credentials?.password, code)
}
