package com.vk.superapp.core.api.models

import org.json.JSONObject

/** What the server already knows of the sign-up fields (signup_fields_values), to fill the form in. */
data class SignUpIncompleteFieldsModel(
    val firstName: String?,
    val lastName: String?,
    val gender: Int,
    val birthday: String?,
    val avatarUrl: String?
) {
    companion object {
        fun parse(json: JSONObject?): SignUpIncompleteFieldsModel? = json?.let {
            SignUpIncompleteFieldsModel(
                it.optString("first_name", null),
                it.optString("last_name", null),
                it.optInt("gender"),
                it.optString("birthday", null),
                it.optString("avatar", null)
            )
        }
    }
}
