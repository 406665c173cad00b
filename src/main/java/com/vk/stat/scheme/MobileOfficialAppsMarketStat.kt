package com.vk.stat.scheme

/**
 * The market's events of the statistics scheme.
 */
object MobileOfficialAppsMarketStat {
    /** The kind of place a market item was opened from. */
    enum class ReferrerItemType {
        SIMILAR_ITEMS_BOOKMARKS
    }
}
