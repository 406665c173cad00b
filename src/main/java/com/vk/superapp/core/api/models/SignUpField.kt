package com.vk.superapp.core.api.models

import org.json.JSONArray

/** A field the sign-up form asks for, by its name in the auth answers' signup_fields. */
enum class SignUpField(val value: String) {
    FIRST_LAST_NAME("first_last_name"),
    GENDER("gender"),
    BIRTHDAY("birthday"),
    AVATAR("avatar"),
    PASSWORD("password");

    companion object {
        /** The known fields of the array, in its order; null for no array. */
        fun fromJsonArray(array: JSONArray?): List<SignUpField>? = array?.let {
            (0 until it.length()).mapNotNull { i -> entries.firstOrNull { field -> field.value == it.optString(i) } }
        }
    }
}
