package com.vk.catalog2.core.api.dto

/**
 * What a catalog block holds; [id] is the block's "data_type" in the API's answer.
 * Synthetic types are made by the app itself and never come from the server.
 */
enum class CatalogDataType(val id: String) {
    UNKNOWN("unknown"),
    DATA_TYPE_NONE("none"),
    DATA_TYPE_ACTION("action"),
    DATA_TYPE_LINKS("links"),
    DATA_TYPE_BASE_LINKS("base_links"),
    DATA_TYPE_CATALOG_USERS("catalog_users"),
    DATA_TYPE_GROUPS("groups"),
    DATA_TYPE_GROUPS_ITEMS("groups_items"),
    DATA_TYPE_GROUPS_INVITES("groups_invites"),
    DATA_TYPE_ARTIST("artist"),
    DATA_TYPE_ARTIST_VIDEOS("artist_videos"),
    DATA_TYPE_MUSIC_TRACKS("music_audios"),
    DATA_TYPE_MUSIC_PLAYLISTS("music_playlists"),
    DATA_TYPE_VIDEO_VIDEOS("videos"),
    DATA_TYPE_VIDEO_ALBUMS("video_albums"),
    DATA_TYPE_SEARCH_SUGGESTION("search_suggestions"),
    DATA_TYPE_CATALOG_CLASSIFIEDS_CITIES("catalog_classifieds_cities"),
    DATA_SYNTHETIC_CATALOG("synthetic_catalog"),
    DATA_SYNTHETIC_SECTION("synthetic_section"),
    DATA_SYNTHETIC_SHOW_ALL("synthetic_show_all");

    companion object {
        /** The type with [id]; an unknown or missing id gives [UNKNOWN]. */
        @JvmStatic
        fun fromId(id: String?): CatalogDataType = entries.firstOrNull { it.id == id } ?: UNKNOWN
    }
}
