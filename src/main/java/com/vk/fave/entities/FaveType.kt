package com.vk.fave.entities

/**
 * The kinds of bookmarks; [key] is the API's "type" value and the key of the item's content.
 */
enum class FaveType(val key: String) {
    POST("post"),
    VIDEO("video"),
    ARTICLE("article"),
    LINK("link"),
    PRODUCT("product"),
    PODCAST("podcast"),
    NARRATIVE("narrative");

    companion object {
        /** The type named by the API's value, or null for an unknown one. */
        @JvmStatic
        fun fromString(type: String?): FaveType? = values().firstOrNull { it.key == type }
    }
}
