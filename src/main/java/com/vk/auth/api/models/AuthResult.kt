package com.vk.auth.api.models

/**
 * A finished sign-in: the user's access token and id.
 */
data class AuthResult(val accessToken: String, val userId: Long)
