/*
 * Web-app fragment for the achievements mini app. AchievementsArgs uses the given URL, or a built
 * default when the URL is null.
 */
package com.syvitix.android.games.fragments

import android.net.Uri
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment

class GamesAchievementsFragmentLegacy : VkUiFragment() {
    class AchievementsArgs(url: String?) : VkUiFragment.FragmentBuilder(
        url = url ?: buildUrl(),
        appId = InternalMiniAppIds.APP_ID_ACHIVEMENTS.id,
        fragmentClass = GamesAchievementsFragmentLegacy::class.java
    )

    companion object {
        /**
         * Yields an https URL with the fragment host as authority and the app's path as a single
         * segment.
         */
        private fun buildUrl() = Uri.Builder()
            .scheme("https")
            .authority(VkUiFragment.host)
            .appendPath(InternalMiniAppIds.APP_ID_ACHIVEMENTS.getPath())
            .toString()
    }
}
