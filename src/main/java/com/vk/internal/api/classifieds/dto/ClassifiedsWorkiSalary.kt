/*
 * Salary band parsed by Gson; from, to, currency and period each stay null when missing.
 */
package com.vk.internal.api.classifieds.dto

import money.Currency

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor Gson can use.
 */
data class ClassifiedsWorkiSalary(
    @SerializedName("from")
    private val from: Int? = null,

    @SerializedName("to")
    private val to: Int? = null,

    @SerializedName("currency")
    private val currency: Currency? = null,

    @SerializedName("period")
    private val period: Period? = null
) {
    enum class Period(private val value: String) {
        @SerializedName("monthly")
        MONTHLY("monthly"),

        @SerializedName("daily")
        DAILY("daily"),

        @SerializedName("hourly")
        HOURLY("hourly");
    }
}
