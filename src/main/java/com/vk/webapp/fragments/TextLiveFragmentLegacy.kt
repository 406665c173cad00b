/*
 * Opens a text broadcast web page in the VK UI fragment. TextLiveSpec writes the owner or text
 * live id into the arguments, and the private getters read them back with defaults. createBinder
 * returns one lazily made TextLiveFactory, whose config builds the launch URL from those getters.
 * The URL holds either a text_broadcast route chosen from the arguments or a caller-supplied path,
 * plus ref and video_autoplay, and it is launched with back navigation disabled.
 */
package com.vk.webapp.fragments

import android.os.Bundle
import com.vk.navigation.Navigator
import com.vk.dto.common.id.UserId
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import navigation.FragmentArgKeys
import userids.isValid
import video.VideoAutoplay
import launch.LaunchData
import vkui.VkUiData

class TextLiveFragmentLegacy : VkUiFragment() {
    /**
     * Each getter reads arguments on every access and falls back to false, UserId.DEFAULT, null or
     * 0 when the arguments or the key are missing.
     */
    private val isNewTextLive: Boolean
        get() = arguments?.getBoolean("new_text_live") ?: false
    private val ownerId: UserId
        get() = arguments?.getParcelable(FragmentArgKeys.OWNER_ID) ?: UserId.DEFAULT
    private val path: String?
        get() = arguments?.getString("path")
    private val targetPostId: Int
        get() = arguments?.getInt(FragmentArgKeys.POST_ID) ?: 0
    private val textLiveId: Int
        get() = arguments?.getInt("textlive_id") ?: 0
    private val ref: String?
        get() = arguments?.getString(FragmentArgKeys.REF)
    /**
     * Lazy, so every createBinder call returns the same factory.
     */
    private val pageFactory by lazy {
        TextLiveFactory(this)
    }

    class TextLiveSpec : Navigator(TextLiveFragmentLegacy::class.java) {
        /** The owner to create a text live for (the screen opens its creation page). */
        fun setOwnerId(ownerId: UserId?): TextLiveSpec = apply { args.putParcelable(FragmentArgKeys.OWNER_ID, ownerId) }

        /** The text live to show. */
        fun setTextLiveId(textLiveId: Int): TextLiveSpec = apply { args.putInt("textlive_id", textLiveId) }
    }

    override fun createBinder(): VkUiFragment.ArgumentBinder {
        return pageFactory
    }

    private class TextLiveFactory(private val f: TextLiveFragmentLegacy) : VkUiFragment.ArgumentBinder() {
        override fun parseArguments(args: Bundle): VkUiData {
            return TextLiveConfig(args, f)
        }

        /**
         * Reads the fragment's getters rather than the bundle it passes on to VkUiData.
         */
        private class TextLiveConfig(bundle: Bundle, private val f: TextLiveFragmentLegacy) : VkUiData(bundle) {
            override fun createLaunchData(): LaunchData {
                val url = VkUiFragment.createUriBuilder()

                // Without a path, the route is picked in this order: a valid owner id opens
                // creation with owner_id; otherwise a nonzero textlive_id shows that broadcast;
                // otherwise new_text_live opens bare creation. With none of these, the URL stays
                // on text_broadcast/.
                if (f.path.isNullOrEmpty()) {
                    url.appendEncodedPath("text_broadcast/")
                    if (isValid(f.ownerId)) {
                        url.appendEncodedPath("#/create").appendQueryParameter("owner_id", f.ownerId.toString())
                    } else if (f.textLiveId != 0) {
                        url.appendQueryParameter("textlive_id", f.textLiveId.toString())

                        // target_post_id is sent only alongside textlive_id, and only when it is
                        // nonzero.
                        if (f.targetPostId != 0) {
                            url.appendQueryParameter("target_post_id", f.targetPostId.toString())
                        }
                    } else if (f.isNewTextLive) {
                        url.appendEncodedPath("#/create")
                    }

                    // The value is 1 when autoplay is enabled and 0 otherwise.
                    url.appendQueryParameter("video_autoplay", if (VideoAutoplay.isEnabled()) "1" else "0")
                } else {
                    url.appendEncodedPath(f.path)
                }

                if (f.ref != null) {
                    url.appendQueryParameter("ref", f.ref)
                }

                var urlString = url.build().toString()

                // With a custom path, video_autoplay is added to the finished string instead,
                // after ref, using the same 1 or 0 rule.
                if (!f.path.isNullOrEmpty()) {
                    urlString += "&video_autoplay=" + if (VideoAutoplay.isEnabled()) "1" else "0"
                }

                return LaunchData.Url(urlString, InternalMiniAppIds.APP_ID_TEXT_BROADCAST.id, isBackEnabled = false)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): TextLiveSpec = TextLiveSpec()
    }
}
