package com.vk.internal.api.account.dto

/** A privacy setting of the account, by the API's key. */
enum class AccountSetPrivacyKey(val value: String) {
    CLOSED_PROFILE("closed_profile")
}
