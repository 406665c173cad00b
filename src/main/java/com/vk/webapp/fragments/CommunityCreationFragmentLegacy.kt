/*
 * Launches the community creation VK UI app and opens its privacy and terms links in a plain web
 * screen. The binder turns the argument bundle into CommunityCreationData. Its launch data is an
 * https URL on the VK UI host under community_create with default parameters, tagged with the
 * community creation app id, and the URL takes nothing from the bundle. CommunityCreationRoute is
 * a navigator aimed at this fragment class.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import launch.LaunchData
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import com.syvitix.android.fragments.WebViewFragment
import extensions.UriBuilderHelper
import kotlin.text.Regex
import com.vk.navigation.Navigator
import vkui.VkUiData

class CommunityCreationFragmentLegacy : VkUiFragment() {

    override fun handleUrlNavigation(url: String): Boolean {
        // The regex is unanchored, so any path containing /privacy or /terms matches, such as
        // /community_create/terms or /privacyx. A URL whose parsed path is null makes the !!
        // throw.
        return if (Regex("/(privacy|terms)").containsMatchIn(Uri.parse(url).path!!)) {
            // The policy pages open in the app's plain web screen.
            WebViewFragment.Builder(url)
                .open(requireActivity())
            // True marks the link as handled, so the base navigation never sees it.
            true
        } else {
            super.handleUrlNavigation(url)
        }
    }

    /**
     * The binder is what turns this fragment's arguments into CommunityCreationData.
     */
    override fun createBinder(): VkUiFragment.ArgumentBinder = CommunityCreationFactory()

    companion object CommunityCreationCompanion

    class CommunityCreationRoute : Navigator(CommunityCreationFragmentLegacy::class.java)

    class CommunityCreationFactory : VkUiFragment.ArgumentBinder() {

        override fun parseArguments(args: Bundle): VkUiData = CommunityCreationData(args)

        private class CommunityCreationData(args: Bundle) : VkUiData(args) {
            // Built fresh on each call from the host and default parameters alone.
            override fun createLaunchData(): LaunchData {
                val url = Uri.Builder()
                    .scheme("https")
                    .authority(VkUiFragment.vkUiHost())
                    .appendPath("community_create")
                    .let(UriBuilderHelper::appendDefaultParams)
                    .build()
                    .toString()

                return LaunchData.Url(
                    url = url,
                    appId = InternalMiniAppIds.APP_ID_COMMUNITY_CREATE.id
                )
            }
        }
    }

}
