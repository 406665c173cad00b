/*
 * Pairs a payment token string with the kind of wallet it belongs to. Equality and hashing use
 * both fields, so two tokens match only when text and type agree.
 */
package com.vk.superapp.api.dto.checkout.model

class VkPaymentToken(val token: String, val tokenType: TokenType) {
    /**
     * Each constant carries a lowercase string in value, separate from its enum name.
     */
    enum class TokenType(val value: String) {
        GOOGLE_PAY("google"),
        SAMSUNG("samsung")
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VkPaymentToken) return false
        if (token != other.token) return false
        if (tokenType != other.tokenType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + tokenType.hashCode()
        return result
    }

    override fun toString(): String {
        return "VkPaymentToken(token=$token, tokenType=$tokenType)"
    }
}
