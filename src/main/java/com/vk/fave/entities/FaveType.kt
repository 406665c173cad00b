package com.vk.fave.entities

import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen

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

    /** The screen a list of this kind is counted as. */
    fun toEventScreen(): EventScreen = if (this == PRODUCT) EventScreen.MARKET_FAVE else EventScreen.FAVE

    companion object {
        /** The type named by the API's value, or null for an unknown one. */
        @JvmStatic
        fun fromString(type: String?): FaveType? = values().firstOrNull { it.key == type }
    }
}
