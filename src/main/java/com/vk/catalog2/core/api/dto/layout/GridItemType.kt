package com.vk.catalog2.core.api.dto.layout

/**
 * How the cells of a base links block draw their links, by the id the server names it with.
 */
enum class GridItemType(val id: String) {
    IMAGE("image"),
    IMAGE_WITH_TITLE("image_with_title");

    companion object {
        @JvmStatic
        fun fromId(id: String?): GridItemType = values().firstOrNull { it.id == id } ?: IMAGE
    }
}
