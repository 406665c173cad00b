/*
 * Maps JSON 0, 1 and 2 to neutral, bad and good, also exposed as value.
 */
package com.vk.internal.api.phones.dto

import com.google.gson.annotations.SerializedName

enum class PhonesGoodType(val value: Int) {
    @SerializedName("0")
    NEUTRAL(0),
    @SerializedName("1")
    BAD(1),
    @SerializedName("2")
    GOOD(2);

}
