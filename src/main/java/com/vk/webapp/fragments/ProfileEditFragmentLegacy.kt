/*
 * Opens the profile web page in the VK UI fragment, optionally on its career or education section.
 * ProfileEditBuilder keeps a URL in the navigation arguments under "url", and its page methods
 * rebuild that URL from a fixed https profile address plus the query of the URL already stored. At
 * launch, ProfileEditFragmentFactory's config builds the address again from scratch, copies only
 * the stored URL's query parameters onto it and launches it under the profile app id.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import launch.LaunchData
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import extensions.UriBuilderHelper
import com.vk.navigation.Navigator
import vkui.VkUiData

class ProfileEditFragmentLegacy : VkUiFragment() {


    override fun createBinder(): ArgumentBinder {
        return ProfileEditFragmentFactory()
    }


    class ProfileEditBuilder(url: String?) : Navigator(ProfileEditFragmentLegacy::class.java) {
        companion object {
        }

        init {
            args.putString("url", url)
        }

        /**
         * Copies every query parameter of the stored URL onto the given builder; a null or blank
         * stored URL adds nothing. The stored URL's scheme, host and path are ignored.
         */
        fun copyUrlParams(builder: Uri.Builder) {
            val source = args.getString("url")

            if (source.isNullOrBlank().not()) {
                val url = Uri.parse(source)
                url.queryParameterNames.forEach { name ->
                    builder.appendQueryParameter(name, url.getQueryParameter(name))
                }
            }
        }

        /**
         * Parameters are appended in this order: defaults, act=open, then those of the current
         * stored URL. The first page call therefore builds on whatever URL was passed to the
         * constructor.
         */
        fun buildBaseUri(): Uri.Builder {
            return Uri.Builder().apply {
                scheme("https")
                authority(VkUiFragment.vkUiHost())
                appendPath("profile")
                UriBuilderHelper.appendDefaultParams(this)
                appendQueryParameter("act", "open")
                copyUrlParams(this)
            }
        }

        /**
         * Replaces the stored URL. For example, if the stored URL holds ?a=1, the new one carries
         * the defaults, act=open, a=1 and page=career.
         */
        fun toCareerPage(): ProfileEditBuilder {
            val url = buildBaseUri().apply {
                appendQueryParameter("page", "career")
            }.toString()

            return apply {
                args.putString("url", url)
            }
        }

        fun toEducationPage(educationTab: String): ProfileEditBuilder {
            val url = buildBaseUri().apply {
                appendQueryParameter("page", "education")
                appendQueryParameter("selectedTab", educationTab)
            }.toString()

            return apply {
                args.putString("url", url)
            }
        }
    }

    class ProfileEditFragmentFactory : ArgumentBinder() {
        override fun parseArguments(args: Bundle): VkUiData {
            return ProfileEditConfig(args)
        }

        /**
         * Only the stored URL's query survives into the launch URL, so values such as page,
         * selectedTab and act must be in that query to reach the page.
         */
        private class ProfileEditConfig(private val bundle: Bundle) : VkUiData(bundle) {
            override fun createLaunchData(): LaunchData {
                val uri = Uri.Builder().apply {
                    scheme("https")
                    authority(VkUiFragment.vkUiHost())
                    appendPath("profile")
                    UriBuilderHelper.appendDefaultParams(this)

                    val url = bundle.getString("url")

                    if (url != null) {
                        val params = Uri.parse(url)
                        params.queryParameterNames.forEach { name ->
                            appendQueryParameter(name, params.getQueryParameter(name))
                        }
                    }
                }

                return LaunchData.Url(
                    url = uri.build().toString(),
                    appId = InternalMiniAppIds.APP_ID_PROFILE.id
                )
            }
        }
    }

    companion object
}
