/*
 * Maps each sticker kind to the type name string and a clickability flag.
 */
package com.vk.dto.stories.model

enum class StickerType(val typeName: String, val isClickable: Boolean) {
    TEXT("text", false),
    STICKER("sticker", false),
    EMOJI("emoji", false),
    LOTTIE("lottie", false),
    OLD_GIF("old_gif", false),
    PHOTO("photo", true),
    HASHTAG("hashtag", true),
    MENTION("mention", true),
    QUESTION("question", true),
    MUSIC("music", true),
    GEO("place", true),
    GIF("gif", false),
    MARKET_ITEM("market_item", true),
    LINK("link", true),
    TIME("time", true),
    OWNER("owner", true),
    REPLY("story_reply", true),
    POST("post", true);

    companion object {
        /**
         * An exact, case-sensitive scan that returns null for an unknown name. GEO and REPLY use
         * "place" and "story_reply", so a lookup by constant name would miss them.
         */
        fun fromTypeName(typeName: String): StickerType? = values().find { it.typeName == typeName }
    }
}
