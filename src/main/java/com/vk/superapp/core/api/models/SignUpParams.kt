package com.vk.superapp.core.api.models

import org.json.JSONObject

/** The rules of the sign-up form the server sets (signup_params): the shortest password and the youngest age. */
data class SignUpParams(val passwordMinLength: Int, val minAge: Int) {
    companion object {
        /** No params, or a missing one, leave that rule unset (0). */
        fun parse(json: JSONObject?): SignUpParams =
            SignUpParams(json?.optInt("password_min_length") ?: 0, json?.optInt("min_age") ?: 0)
    }
}
