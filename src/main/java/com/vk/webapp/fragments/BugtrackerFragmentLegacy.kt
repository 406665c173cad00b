/*
 * Opens the bug tracker VK UI app and records time spent in it, marking the bug_tracker section as
 * opened on resume and closed on pause. BugtrackerArgs launches it with a URL from buildUrl, the
 * bugs app id and a fragment class chosen by the caller. saveArgs copies its bundle into another.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import com.vk.core.fragments.FragmentImpl
import com.vk.stats.AppUseTime
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import extensions.UriBuilderHelper

class BugtrackerFragmentLegacy : VkUiFragment() {

    override fun onPause() {
        super.onPause()
        // Runs after the base pause so the section's closing matches the fragment leaving the
        // foreground.
        AppUseTime.onSectionClosed(AppUseTime.Section.bug_tracker, this)
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.onSectionOpened(AppUseTime.Section.bug_tracker, this)
    }

    companion object BugtrackerCompanion {
        private fun buildUrl(from: String?): String {
            return Uri.Builder()
                .scheme("https")
                .authority(VkUiFragment.vkUiHost())
                .appendPath("bugs")
                .let(UriBuilderHelper::appendDefaultParams)
                .apply {
                    // A null from adds no parameter, while an empty string still adds from with an
                    // empty value.
                    if (from != null) {
                        appendQueryParameter("from", from)
                    }
                }
                .toString()
        }
    }

    /**
     * The fragment class comes from the caller, so these arguments can start a class other than
     * this one.
     */
    class BugtrackerArgs(
        from: String?,
        fr: Class<out FragmentImpl>
    ) : VkUiFragment.FragmentBuilder(
        url = buildUrl(from),
        appId = InternalMiniAppIds.APP_ID_BUGS.id,
        fragmentClass = fr
    ) {

        fun saveArgs(out: Bundle) {
            // Copies every entry of args into out and overwrites any entry already there under the
            // same key.
            out.putAll(args)
        }

    }
}
