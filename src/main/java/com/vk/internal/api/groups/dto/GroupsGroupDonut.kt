/*
 * Holds a community's donation data as Gson reads it from JSON: isDon and wall are non-null, while
 * description, status and paymentLink are nullable and default to null.
 */
package com.vk.internal.api.groups.dto

import donut.DonutDescription
import donut.DonutWall
import com.google.gson.annotations.SerializedName
import payment.PaymentLink

data class GroupsGroupDonut(
    @SerializedName("is_don")
    val isDon: Boolean,
    @SerializedName("wall")
    val wall: DonutWall,
    @SerializedName("description")
    val description: DonutDescription? = null,
    @SerializedName("status")
    val status: Status? = null,
    @SerializedName("payment_link")
    val paymentLink: PaymentLink? = null
) {
    /**
     * Gson matches each JSON status string against the SerializedName tags on these constants.
     */
    enum class Status(private val value: String) {
        @SerializedName("active")
        ACTIVE("active"),

        @SerializedName("expiring")
        EXPIRING("expiring");
    }
}
