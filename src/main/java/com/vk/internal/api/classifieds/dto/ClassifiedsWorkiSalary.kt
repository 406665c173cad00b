package com.vk.internal.api.classifieds.dto

import money.Currency

import json.JsonName

/**
 * Every field is nullable with a null default, so a payload may omit any of them; from and to are
 * separate bounds, and each may be absent.
 */
data class ClassifiedsWorkiSalary(
    @JsonName("from")
    private val from: Int? = null,

    @JsonName("to")
    private val to: Int? = null,

    @JsonName("currency")
    private val currency: Currency? = null,

    @JsonName("period")
    private val period: Period? = null
) {
    enum class Period(private val value: String) {
        @JsonName("monthly")
        MONTHLY("monthly"),

        @JsonName("daily")
        DAILY("daily"),

        @JsonName("hourly")
        HOURLY("hourly");
    }
}
