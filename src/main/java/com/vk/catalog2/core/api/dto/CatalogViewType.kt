package com.vk.catalog2.core.api.dto

/**
 * How a catalog block is shown; [id] is the block's "layout.name" in the API's answer.
 * Synthetic types are made by the app itself and never come from the server.
 */
enum class CatalogViewType(val id: String) {
    UNKNOWN("unknown"),
    LIST("list"),
    LARGE_LIST("large_list"),
    LIST_PICKER("list_picker"),
    SLIDER("slider"),
    LARGE_SLIDER("large_slider"),
    DOUBLE_STACKED_SLIDER("double_stacked_slider"),
    TRIPLE_STACKED_SLIDER("triple_stacked_slider"),
    TRIPLE_STACKED_SLIDER_PICKER("triple_stacked_slider_picker"),
    GRID("grid"),
    BANNER("banner"),
    HEADER("header"),
    SEPARATOR("separator"),
    PLACEHOLDER("placeholder"),
    BUTTONS_HORIZONTAL("buttons_horizontal"),
    HORIZONTAL_ACTION("horizontal_action"),
    ORIGINALS("originals"),
    FRIENDS_REQUEST("friends_request"),
    FRIENDS_UNREAD_REQUEST("friends_unread_request"),
    FRIENDS_BIRTHDAYS_LIST("friends_birthdays_list"),
    LIST_FRIENDS_REQUESTS("list_friends_requests"),
    LIST_FRIENDS_REQUESTS_OUT("list_friends_requests_out"),
    LIST_FRIENDS_SUGGEST("list_friends_suggest"),
    SYNTHETIC_ACTION_ADD_FRIEND("synthetic_action_add_friend"),
    SYNTHETIC_ACTION_ADD_FRIENDS("synthetic_action_add_friends"),
    SYNTHETIC_ACTION_ADV_URL("synthetic_action_adv_url"),
    SYNTHETIC_ACTION_CREATE_ALBUM("synthetic_action_create_album"),
    SYNTHETIC_ACTION_FOLLOW("synthetic_action_follow"),
    SYNTHETIC_ACTION_IMPORT_CONTACTS("synthetic_action_import_contacts"),
    SYNTHETIC_ACTION_OPEN_SCREEN("synthetic_action_open_screen"),
    SYNTHETIC_ACTION_PLAY_AUDIO_FROM_BLOCK("synthetic_action_play_audio_from_block"),
    SYNTHETIC_ACTION_PLAY_SHUFFLED_AUDIO_FROM_BLOCK("synthetic_action_play_shuffled_audio_from_block"),
    SYNTHETIC_ACTION_SCAN_QR("synthetic_action_scan_qr"),
    SYNTHETIC_ACTION_SORT("synthetic_action_sort"),
    SYNTHETIC_ACTION_UPLOAD_VIDEO("synthetic_action_upload_video"),
    SYNTHETIC_HEADER_CLEAR_RECENTS("synthetic_header_clear_recents"),
    SYNTHETIC_VIDEO_VIDEOS_RATIO_1_1("synthetic_video_videos_ratio_1_1"),
    SYNTHETIC_VIDEO_VIDEOS_RATIO_4_5("synthetic_video_videos_ratio_4_5");

    /** A vertical list, of any size or kind. */
    fun isList(): Boolean = this == LIST || this == LARGE_LIST || this == LIST_PICKER

    /** A horizontal slider, of any size, stacking or kind. */
    fun isSlider(): Boolean = this == SLIDER || this == LARGE_SLIDER || this == DOUBLE_STACKED_SLIDER ||
        this == TRIPLE_STACKED_SLIDER || this == TRIPLE_STACKED_SLIDER_PICKER

    companion object {
        /** The type with [id]; an unknown or missing id gives [UNKNOWN]. */
        @JvmStatic
        fun fromId(id: String?): CatalogViewType = entries.firstOrNull { it.id == id } ?: UNKNOWN
    }
}
