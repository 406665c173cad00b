package navigation

/** Argument keys of the market and album screens' builders. */
object MarketArgs {
    /** Whether the screen offers editing of what it shows. */
    const val SHOW_EDIT_OPTION = "show_edit_option"

    /** The owner whose items (documents, goods) the screen lists. */
    const val OWNER_ID = "owner_id"

    /** The type of documents a documents list shows (docs.get's type; 0 is every type). */
    const val DOC_TYPE = "doc_type"

    /** Whether the screen shows its own toolbar. */
    const val SHOW_TOOLBAR = "show_toolbar"

    /** Whether the screen is shown inside another screen, which pauses and tracks it. */
    const val NESTED = "nested"

    /** What the market catalog is searched for. */
    const val QUERY = "query"

    /** The user whose profile the screen shows. */
    const val USER_ID = "owner_id"

    /** The key that opens a closed profile to the viewer. */
    const val ACCESS_KEY = "access_key"

    /** Whether the profile opens in full rather than in a sheet. */
    const val OPEN_FULL = "open_full"

    /** Where the screen is opened from. */
    const val REFERRER = "referrer"
}
