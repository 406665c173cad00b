package com.vk.internal.api.groups.dto

import donut.DonutDescription
import donut.DonutWall
import ik.c_2
import payment.PaymentLink

/**
 * Only isDon and wall are required; the rest may be absent from the response and default to null.
 */
data class GroupsGroupDonut(
    @c_2("is_don")
    val isDon: Boolean,
    @c_2("wall")
    val wall: DonutWall,
    @c_2("description")
    val description: DonutDescription? = null,
    @c_2("status")
    val status: Status? = null,
    @c_2("payment_link")
    val paymentLink: PaymentLink? = null
) {
    /**
     * Status is nullable in the parent, so an absent status is not the same as ACTIVE.
     */
    enum class Status(private val value: String) {
        @c_2("active")
        ACTIVE("active"),

        @c_2("expiring")
        EXPIRING("expiring");
    }
}
