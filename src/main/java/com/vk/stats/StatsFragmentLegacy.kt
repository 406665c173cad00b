/*
 * Opens the stats mini app in a web fragment. The builder computes an https URL on the vkUiHost
 * with the path "stats", adds the default params and an optional "from", and passes the app id and
 * fragment class to FragmentBuilder. withSection and withPosition add integer arguments.
 */
package com.vk.stats

import android.net.Uri
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import navigation.FragmentArgKeys
import extensions.UriBuilderHelper

class StatsFragmentLegacy : VkUiFragment() {
    class StatsFragmentBuilder(from: String?) :
        FragmentBuilder(
            url = buildStatsUrl(from),
            appId = InternalMiniAppIds.APP_ID_STATS.id,
            fragmentClass = StatsFragmentLegacy::class.java
        ) {
        /**
         * apply returns the same builder, so the calls can be chained.
         */
        fun withSection(section: Int) =
            apply {
                args.putInt(FragmentArgKeys.SECTION, section)
            }

        fun withPosition(position: Int) =
            apply {
                args.putInt(FragmentArgKeys.POSITION, position)
            }
    }

    companion object {
        private fun buildStatsUrl(from: String?): String {
            val baseUri =
                Uri.Builder()
                    .scheme("https")
                    .authority(VkUiFragment.vkUiHost())
                    .appendPath("stats")
            // "from" is appended after the default params; when from is null, the URL has no
            // "from" parameter at all.
            return UriBuilderHelper.appendDefaultParams(baseUri)
                .run {
                    if (from != null) {
                        appendQueryParameter("from", from)
                    } else {
                        this
                    }
                }.build().toString()
        }
    }
}
