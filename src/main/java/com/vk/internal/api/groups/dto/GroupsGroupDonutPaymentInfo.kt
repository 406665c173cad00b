package com.vk.internal.api.groups.dto

import ik.c_2

/**
 * Status is the only required field; prices, dates and period may each be null independently and
 * need their own checks.
 */
data class GroupsGroupDonutPaymentInfo(
    @c_2("status")
    val status: Status,
    @c_2("max_price")
    val maxPrice: Int? = null,
    @c_2("price_for_user")
    val priceForUser: Int? = null,
    @c_2("next_payment_date")
    val nextPaymentDate: Int? = null,
    @c_2("min_price")
    val minPrice: Int? = null,
    @c_2("current_period")
    val currentPeriod: Int? = null,
    @c_2("is_year_subscription_available")
    val isYearSubscriptionAvailable: Boolean? = null
) {
    /**
     * The wire strings are matched exactly, so a new server status would not map to any of these
     * constants.
     */
    enum class Status(private val value: String) {
        @c_2("can_subscribe")
        CAN_SUBSCRIBE("can_subscribe"),

        @c_2("can_resubscribe")
        CAN_RESUBSCRIBE("can_resubscribe"),

        @c_2("can_change_amount")
        CAN_CHANGE_AMOUNT("can_change_amount"),

        @c_2("forbidden")
        FORBIDDEN("forbidden");
    }
}
