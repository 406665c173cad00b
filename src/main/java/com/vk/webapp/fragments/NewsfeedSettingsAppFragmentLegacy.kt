/*
 * Launches the news feed settings mini app, optionally opened at a given section.
 * NewsfeedSettingsBuilder stores the section in the arguments. The factory's VkUiData reads it
 * back each time launch data is built and adds it to the URL.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import launch.LaunchData
import navigation.FragmentArgKeys
import com.vk.navigation.Navigator
import state.AppStateHelper
import vkui.VkUiData

class NewsfeedSettingsAppFragmentLegacy : VkUiFragment() {

    class NewsfeedSettingsFactory : VkUiFragment.ArgumentBinder() {

        override fun parseArguments(args: Bundle): VkUiData =
            object : VkUiData(args) {

                override fun createLaunchData(): LaunchData {
                    val section = args.getString(FragmentArgKeys.SECTION)
                    // AppStateHelper.sync() runs on every launch data build, before the URL is
                    // composed.
                    AppStateHelper.sync()

                    val builder = Uri.Builder()
                        .scheme("https")
                        .authority(VkUiFragment.vkUiHost())
                        .appendEncodedPath("feed_settings/")

                    // Null and empty sections are left out, giving feed_settings/ alone, while the
                    // section friends gives feed_settings/?section=friends.
                    if (!section.isNullOrEmpty()) {
                        builder.appendQueryParameter("section", section)
                    }

                    val url = builder.build().toString()
                    return LaunchData.Url(url, InternalMiniAppIds.APP_ID_FEED_SETTINGS.id)
                }
            }
    }

    override fun createBinder(): VkUiFragment.ArgumentBinder = NewsfeedSettingsFactory()

    class NewsfeedSettingsBuilder : Navigator(NewsfeedSettingsAppFragmentLegacy::class.java) {
        fun setSection(section: String?): NewsfeedSettingsBuilder {
            // Passing null stores null under the key, which the factory then treats as no section.
            args.putString(FragmentArgKeys.SECTION, section)
            return this
        }
    }

    companion object NewsfeedSettingsCompanion
}
