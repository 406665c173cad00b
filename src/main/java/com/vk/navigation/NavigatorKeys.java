/*
 * Screens put values into each other's arguments and intents under these string keys. A value gets
 * through only when the sender and the receiver use the same constant. The class holds constants
 * only and has no instances.
 */
package com.vk.navigation;

/**
 * Keys of the values that screens pass each other in their arguments and intents.
 */
public final class NavigatorKeys {
    /**
     * Each key is a compile-time constant, so Java callers get its string inlined. A changed value
     * reaches them only after they are compiled again.
     */
    public static final String ACCESS_KEY = "access_key";
    public static final String ACTION_RECORD = "action_record";
    public static final String ACTION_SELECT = "action_select";
    public static final String APP_ID = "app_id";
    public static final String ALBUM = "album";
    public static final String ALBUM_ID = "album_id";
    public static final String ALLOW_REFRESH = "allow_refresh";
    public static final String ARGS = "args";
    public static final String ATTACHES = "attaches";
    public static final String AUTOPLAY = "autoplay";
    public static final String BACK_ACTION = "back_action";
    public static final String CAN_MANAGE = "can_manage";
    public static final String CATEGORY_ID = "category_id";
    public static final String DOMAIN = "domain";
    public static final String ENTITY = "entity";
    public static final String ENTRY_ID = "entry_id";
    public static final String GOOD = "good";
    public static final String GOOD_ALBUM_EDIT_FLOW = "good_album_edit_flow";
    /**
     * ID is the bare "id" and is separate from USER_ID, OWNER_ID and ITEM_ID. A value put under
     * one of them is not found under another, so sender and receiver must pick the same one.
     */
    public static final String ID = "id";
    public static final String IS_PRELOADED = "is_preloaded";
    public static final String IS_TAB = "is_tab";
    public static final String KEYBOARD_STEP = "keyboard_step";
    public static final String MARKET_ANALYTICS_PARAMS = "market_analytics_params";
    public static final String ITEM_ID = "item_id";
    public static final String MARKET_FLAG = "market_flag";
    public static final String OPEN_ADD_ALBUM = "open_add_album";
    public static final String OWNER_ID = "owner_id";
    public static final String CAN_ADD = "can_add";
    public static final String ORDER = "order";
    public static final String ORDER_ID = "order_id";
    public static final String POST_ID = "post_id";
    /**
     * REF, REFERRER and REF_SOURCE are three different keys. Reading the wrong one returns
     * nothing, not the value stored under its neighbour.
     */
    public static final String REF = "ref";
    public static final String REFERRER = "referrer";
    public static final String REF_SOURCE = "ref_source";
    public static final String SCROLL_TO_TOP = "scroll_to_top";
    public static final String SEARCH_STATS_INFO = "search_stats_info";
    public static final String SECTION = "section";
    public static final String SELECT_MODE = "select_mode";
    public static final String SELECT_PHOTO = "select_photo";
    public static final String SHOW_ALBUMS = "show_albums";
    public static final String SOURCE = "source";
    public static final String TEXT = "text";
    public static final String TITLE = "title";
    public static final String TRACK_CODE = "track_code";
    public static final String TYPE = "type";
    public static final String USER_ID = "user_id";
    public static final String VIDEO = "video";
    public static final String VISIBLE_ITEMS_CHANGES_ACTION = "visible_items_changes_action";
    public static final String PEER = "peer";
    public static final String MSG_VK_ID = "msg_vk_id";
    public static final String PLAYLIST_ID = "playlist_id";
    public static final String IS_ORIGINALS = "is_originals";

    /**
     * The constructor is private, so code outside the class cannot create one; only the static
     * constants are used.
     */
    private NavigatorKeys() {
    }
}
