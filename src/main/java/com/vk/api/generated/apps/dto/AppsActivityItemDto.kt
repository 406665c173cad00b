package com.vk.api.generated.apps.dto

import com.google.gson.annotations.SerializedName

/** A friend's activity in a mini app or game, as the apps API sends it. */
class AppsActivityItemDto {
    /** The kind of activity: a sticker pack won as an achievement. */
    enum class TypeDto(val value: String) {
        @SerializedName("stickers_achievement")
        STICKERS_ACHIEVEMENT("stickers_achievement"),
    }
}
