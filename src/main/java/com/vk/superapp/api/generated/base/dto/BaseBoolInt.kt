package com.vk.superapp.api.generated.base.dto

import com.google.gson.annotations.SerializedName

// BOOL_INT_DESC: Dictionary for boolean values where 1 is true, 0 is false
// BOOL_INT_DESC: Значение, соответствующее типу _boolean_ и имеющее вид _true=1;false=0_.
enum class BaseBoolInt(private val value: Int) {
    /**
     * The wire form is the string in SerializedName, not the Int field; keep both in step when
     * editing.
     */
    @SerializedName("0") NO(0),
    @SerializedName("1") YES(1)
}
