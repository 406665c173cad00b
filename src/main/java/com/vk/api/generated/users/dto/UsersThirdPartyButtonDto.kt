package com.vk.api.generated.users.dto

import com.google.gson.annotations.SerializedName
import com.vk.api.generated.base.dto.BaseImageDto

/** An app's button on a user's profile: its title, pictures and the app it opens. */
class UsersThirdPartyButtonDto(
    @SerializedName("title") val title: String,
    @SerializedName("action") val action: Action,
    @SerializedName("images") val images: List<BaseImageDto>? = null,
) {
    class Action(@SerializedName("app") val app: App? = null)

    class App(@SerializedName("id") val id: Long)
}
