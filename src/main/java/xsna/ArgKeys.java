/*
 * String constants that serve as keys of a screen's argument bundle, so the code that puts a value
 * and the screen that reads it agree on the key. The class holds only constants and cannot be
 * instantiated.
 */
package xsna;

/**
 * Keys of the values screens take in their arguments.
 */
public final class ArgKeys {
    /**
     * Each value is the constant's name in lower case, for example APP_ID is "app_id"; two keys
     * with equal text would overwrite each other in one bundle.
     */
    public static final String APP_ID = "app_id";
    public static final String USER_ID = "user_id";
    public static final String SECTION_ID = "section_id";
    public static final String FEED_TYPE = "feed_type";
    public static final String TITLE = "title";
    public static final String SOURCE = "source";
    public static final String OWNER_ID = "owner_id";
    /** Open the screen's add menu once its data has come. */
    public static final String REFRESH = "refresh";

    public static final String ID = "id";
    public static final String ALBUM = "album";
    public static final String ALBUM_STRING_ID = "album_string_id";
    public static final String REF = "ref";
    public static final String SWIPE_HINT = "swipe_hint";
    public static final String SELECT = "select";
    public static final String SHOW_HEADER = "show_header";
    public static final String HAS_PLAYER = "has_player";
    public static final String CATALOG_CONFIGURATION = "catalog_configuration";
    public static final String MARKET_CATALOG_SECTION = "market_catalog_section";
    public static final String PREVIOUS_CATALOG_TYPE = "previous_catalog_type";
    public static final String SCREEN_ID = "screen_id";
    public static final String INDEX_IN_SLIDE = "index_in_slide";
    public static final String VIDEO = "video";
    public static final String SEARCH_STATS = "search_stats";

    /**
     * Private, so the keys are only used statically.
     */
    private ArgKeys() {
    }
}
