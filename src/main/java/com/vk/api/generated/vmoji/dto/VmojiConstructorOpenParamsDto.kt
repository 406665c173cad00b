package com.vk.api.generated.vmoji.dto

import com.google.gson.annotations.SerializedName

/** Where the vmoji constructor opens: a section, a control in it and the control's value. */
data class VmojiConstructorOpenParamsDto(
    @SerializedName("section_id")
    val sectionId: String? = null,
    @SerializedName("control_id")
    val controlId: String? = null,
    @SerializedName("control_item_value")
    val controlItemValue: String? = null,
)
