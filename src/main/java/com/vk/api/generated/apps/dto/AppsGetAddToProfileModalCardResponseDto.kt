package com.vk.api.generated.apps.dto

import com.google.gson.annotations.SerializedName
import com.vk.api.generated.base.dto.BaseImageDto

/** apps.getAddToProfileModalCard: the two pages that show the app's button on a profile, in the dark and light themes, and the button. */
class AppsGetAddToProfileModalCardResponseDto(
    @SerializedName("app") val app: App,
    @SerializedName("first_page_dark_url") val firstPageDarkUrl: String = "",
    @SerializedName("second_page_dark_url") val secondPageDarkUrl: String = "",
    @SerializedName("first_page_light_url") val firstPageLightUrl: String = "",
    @SerializedName("second_page_light_url") val secondPageLightUrl: String = "",
) {
    class App(
        @SerializedName("title") val title: String,
        @SerializedName("subtitle") val subtitle: String = "",
        @SerializedName("images") val images: List<BaseImageDto>? = null,
    )
}
