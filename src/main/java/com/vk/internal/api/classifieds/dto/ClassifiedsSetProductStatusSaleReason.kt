/*
 * Sale reasons whose Gson form is the quoted string "1" to "3", while value holds the Int.
 */
package com.vk.internal.api.classifieds.dto

import com.google.gson.annotations.SerializedName

enum class ClassifiedsSetProductStatusSaleReason(val value: Int) {
    @SerializedName("1")
    FOUND_AT_YOULA(1),

    @SerializedName("2")
    FOUND_OTHER(2),

    @SerializedName("3")
    OTHER_REASON(3);
}
