package com.vk.api.generated.classifieds.dto

import com.google.gson.annotations.SerializedName

/**
 * An action button of a classifieds (Youla) item: its kind and the link it opens.
 */
data class ClassifiedsYoulaItemActionButtonDto(
    @SerializedName("type")
    val type: TypeDto,
    @SerializedName("url")
    val url: String? = null,
) {
    /**
     * value and SerializedName hold the same lowercase string for every constant.
     */
    enum class TypeDto(
        val value: String,
    ) {
        @SerializedName("btn_main")
        BTN_MAIN("btn_main"),
        @SerializedName("btn_edit")
        BTN_EDIT("btn_edit"),
        @SerializedName("btn_delete")
        BTN_DELETE("btn_delete"),
        @SerializedName("btn_stop")
        BTN_STOP("btn_stop"),
        @SerializedName("btn_share")
        BTN_SHARE("btn_share"),
        ;
    }
}
