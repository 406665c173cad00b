/*
 * Gson maps the API's 0 and 1 flags to NO and YES.
 */
package com.vk.internal.api.base.dto

import com.google.gson.annotations.SerializedName

enum class BaseBoolInt(val value: Int) {
    @SerializedName("0")
    NO(0),
    @SerializedName("1")
    YES(1);
}
