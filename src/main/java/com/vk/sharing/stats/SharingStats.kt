package com.vk.sharing.stats

import com.vk.core.preference.Preference

/**
 * Counts what the user has shared, kept across runs.
 */
object SharingStats {
    private const val PREFS = "sharing_stats"
    private const val KEY_STORIES = "stories_shared"

    /** A post, link or other item was shared to the user's story. */
    fun onStoryShared() {
        Preference.putLong(PREFS, KEY_STORIES, storiesShared() + 1)
    }

    fun storiesShared(): Long = Preference.getLong(PREFS, KEY_STORIES)
}
