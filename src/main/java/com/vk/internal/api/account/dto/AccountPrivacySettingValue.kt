/*
 * Gson-mapped value of one account privacy setting, holding its type and whether it is enabled,
 * with value equality over both fields.
 */
package com.vk.internal.api.account.dto

import com.google.gson.annotations.SerializedName

class AccountPrivacySettingValue {

    enum class Type(private val value: String) {
        @SerializedName("binary")
        BINARY("binary");
    }

    /**
     * Because this is lateinit, equals, hashCode and toString all throw until Gson or other code
     * assigns it.
     */
    @SerializedName("type")
    private lateinit var type: Type

    /**
     * Is enabled
     */
    @SerializedName("is_enabled")
    val isEnabled: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountPrivacySettingValue) return false

        if (type != other.type) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }


    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + if (isEnabled) 1 else 0
        return result
    }


    override fun toString(): String {
        return "AccountPrivacySettingValue(type=$type, isEnabled=$isEnabled)"
    }
}
