package com.vk.internal.api.account.dto

import com.google.gson.annotations.SerializedName

/** The answer of "account.getPrivacy": the asked settings. */
class AccountGetPrivacyResponse {
    @SerializedName("settings")
    val settings: List<AccountPrivacySettings> = emptyList()
}
