/*
 * Describes an optional widget footer made of a type, whose only constant is user_stack, and a
 * FooterPayload with its content.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.annotations.SerializedName
import dto.FooterPayload

/**
 * Both fields are nullable and default to null, so the class can be built with no arguments.
 */
data class WidgetsKitFooter(
    @SerializedName("type")
    val type: Type? = null,
    @SerializedName("payload")
    val payload: FooterPayload? = null
) {
    enum class Type(private val value: String) {
        @SerializedName("user_stack")
        USER_STACK("user_stack");
    }
}
