/*
 * Decodes the JSON sex code 0, 1 or 2 into a constant by matching each SerializedName text,
 * keeping the number privately.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BaseSex(
     private val value: Int
) {
    /**
     * sex is not specified
     */
    @SerializedName("0")
    UNKNOWN(0),
    /**
     * female
     */
    @SerializedName("1")
    FEMALE(1),
    /**
     * male
     */
    @SerializedName("2")
    MALE(2);
}
