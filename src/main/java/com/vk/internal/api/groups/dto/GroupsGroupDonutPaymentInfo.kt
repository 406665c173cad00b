/*
 * Describes a user's donation payment state for a community: a non-null Status plus optional
 * prices, next payment date, current period and year-subscription flag, each nullable with a null
 * default.
 */
package com.vk.internal.api.groups.dto

import com.google.gson.annotations.SerializedName

data class GroupsGroupDonutPaymentInfo(
    @SerializedName("status")
    val status: Status,
    @SerializedName("max_price")
    val maxPrice: Int? = null,
    @SerializedName("price_for_user")
    val priceForUser: Int? = null,
    @SerializedName("next_payment_date")
    val nextPaymentDate: Int? = null,
    @SerializedName("min_price")
    val minPrice: Int? = null,
    @SerializedName("current_period")
    val currentPeriod: Int? = null,
    @SerializedName("is_year_subscription_available")
    val isYearSubscriptionAvailable: Boolean? = null
) {
    /**
     * Gson maps each JSON string to a constant through its SerializedName tag; Gson's enum adapter
     * yields null for a string that matches no tag, even though status is declared non-null.
     */
    enum class Status(private val value: String) {
        @SerializedName("can_subscribe")
        CAN_SUBSCRIBE("can_subscribe"),

        @SerializedName("can_resubscribe")
        CAN_RESUBSCRIBE("can_resubscribe"),

        @SerializedName("can_change_amount")
        CAN_CHANGE_AMOUNT("can_change_amount"),

        @SerializedName("forbidden")
        FORBIDDEN("forbidden");
    }
}
