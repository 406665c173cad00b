package xsna

/** The view types of the games catalog's rows, one a kind of row, each told apart by its number. */
object CatalogViewTypes {
    const val EMPTY = 0
    const val HEADER = 1
    const val FLAGGED_EMPTY = 2
    const val FLAGGED_LOADING = 3
    const val FLAGGED_ERROR = 4
    const val FLAGGED_RETRY = 5
    const val FLAGGED_MORE = 6
    const val FLAGGED_FOOTER = 7
    const val INSTALLED_APP = 8
    const val PINNED_APP = 9
    const val RECENT_APP = 10
    const val NOTIFICATION = 11
    const val GAME_NOTIFICATION = 12
    const val ACTIVITY = 13
    const val CATEGORY = 14
    const val APP_ITEM_INSTALLED = 15
    const val BANNER = 16
    const val APP_AND_ACTION = 17
    const val APPS_LIST_SECTION = 18
    const val APPS_LIST_SECTION_APP = 19
    const val USER_STACK_SECTION = 20
    const val USER_STACK_SECTION_APP = 21
    const val APPS_SECTION = 22
    const val APPS_SECTION_APP = 23
    const val APP_LIST = 24
}
