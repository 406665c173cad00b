/*
 * Lists the screens that navigation events name; elsewhere the constant's name in lower case is
 * the reported screen and the ref passed on (FRIENDS_REQUESTS gives "friends_requests"), so
 * renaming or reordering a constant changes or keeps those strings accordingly, and renaming
 * breaks matching on the reported name.
 */
package com.vk.stat.scheme

/**
 * The navigation events of the statistics scheme.
 */
class MobileOfficialAppsCoreNavStat {

    /** The screens that navigation events name. */
    enum class EventScreen {
        NOWHERE,
        FRIENDS,
        FRIENDS_IMPORT_ADDRESS_BOOK,
        FRIENDS_REQUESTS,
        STORY_VIEWER,
        STORY_ARCHIVE,
        CLIPS_GRID_LIVES,
        CLIPS_ORIGINALS,
        SETTINGS_APPEARANCE,
        MINI_APP_ABOUT,
        MINI_APP_UNVERIFIED_LAUNCH,
        MARKET_ITEM_ALBUM,
        MARKET_SEARCH,
        MARKET_DELIVERY_POINTS,
        MARKET_CHECKOUT,
        MARKET_DELIVERY_POINT,
        CLIPS_PUBLISH,
        STORY_FRIENDS_SEND,
        SEARCH_GAMES,
        SEARCH_MINI_APPS,
        FAVE,
        MARKET_FAVE,
        FEED_PLACE,
        CLASSIFIEDS_CREATE_FORM,
        CLASSIFIEDS_CREATE_POST,
        GROUP,
        PROFILE
    }
}
