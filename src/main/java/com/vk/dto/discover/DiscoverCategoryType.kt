package com.vk.dto.discover

/** The kind of a discover category: the discover grid or the full feed, by the API's type name. */
enum class DiscoverCategoryType(val value: String) {
    DISCOVER("discover"),
    DISCOVER_FULL("discover_full");

    val id: String get() = value

    companion object {
        /** The type the API names [value], or null for an unknown or missing name. */
        @JvmStatic
        fun parse(value: String?): DiscoverCategoryType? = values().firstOrNull { it.value == value }

        fun fromValue(value: String?): DiscoverCategoryType? = parse(value)
    }
}
