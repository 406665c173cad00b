package com.vk.newsfeed.settings

import com.vk.core.preference.Preference

/** The user's news feed settings, kept in the preferences. */
object NewsfeedSettings {
    private const val PREFS = "newsfeed_settings"
    private const val DISCOVER_CATEGORIES = "discover_categories"

    /** Whether discover is shown as category tabs (on until switched off) rather than one grid. */
    @JvmStatic
    fun isDiscoverCategoriesEnabled(): Boolean = Preference.getBoolean(PREFS, DISCOVER_CATEGORIES, true)
}
