/*
 * Builds the launch target for the events catalog mini app shown in the VK UI fragment. The binder
 * turns the fragment's argument bundle into EventsAppData. Its createLaunchData makes an https URL
 * on the VK UI host under the events path, with default parameters and an optional referrer, and
 * pairs it with the events catalog app id. EventsUrlArgs opens the same fragment and app id with a
 * URL given by the caller.
 */
package com.vk.webapp

import android.net.Uri
import android.os.Bundle
import launch.LaunchData
import com.vk.superapp.utils.InternalMiniAppIds
import extensions.UriBuilderHelper
import com.vk.navigation.NavigatorKeys
import vkui.VkUiData

class EventsAppFragmentLegacy : VkUiFragment() {

    override fun createBinder(): VkUiFragment.ArgumentBinder = EventsDataFactory()

    /**
     * The bundle is kept so the referrer is read only when launch data is built.
     */
    private class EventsAppData(private val args: Bundle) : VkUiData(args) {
        override fun createLaunchData(): LaunchData {
            val url = Uri.Builder()
                .scheme("https")
                .authority(VkUiFragment.vkUiHost())
                .appendPath("events")
                .let(UriBuilderHelper::appendDefaultParams)
                .apply {
                    val referrer = args.getString(NavigatorKeys.REFERRER)
                    // A null or empty referrer adds nothing, while a referrer of feed ends the
                    // query with ref=feed.
                    if (!referrer.isNullOrEmpty()) {
                        appendQueryParameter("ref", referrer)
                    }
                }
                .build()
                .toString()

            return LaunchData.Url(
                url = url,
                appId = InternalMiniAppIds.APP_ID_EVENTS_CATALOG.id
            )
        }
    }

    class EventsDataFactory : VkUiFragment.ArgumentBinder() {
        override fun parseArguments(args: Bundle): VkUiData = EventsAppData(args)
    }

    class EventsUrlArgs(url: String) : VkUiFragment.FragmentBuilder(
        url = url,
        appId = InternalMiniAppIds.APP_ID_EVENTS_CATALOG.id,
        fragmentClass = EventsAppFragmentLegacy::class.java
    )

    companion object EventsCompanion {
        init {
            // Runs once, when the class is first initialized, so the events app id is resolved
            // before any instance builds its launch data.
            InternalMiniAppIds.APP_ID_EVENTS_CATALOG.resolveId()
        }
    }

}
