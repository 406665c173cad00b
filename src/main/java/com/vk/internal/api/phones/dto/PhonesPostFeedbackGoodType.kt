/*
 * Maps JSON 0, 1 and 2 to ZERO_, ONE_ and TWO_; value holds the same integer.
 */
package com.vk.internal.api.phones.dto

import com.google.gson.annotations.SerializedName

enum class PhonesPostFeedbackGoodType(val value: Int) {
    @SerializedName("0")
    ZERO_(0),
    @SerializedName("1")
    ONE_(1),
    @SerializedName("2")
    TWO_(2);

}
