package com.vk.im.auth

import com.vk.auth.api.models.AuthResult

/**
 * Told how the messenger's sign-in ended.
 */
interface ImAuthListener {
    fun onAuthSucceeded(authResult: AuthResult)

    fun onAuthCancelled()
}
