/*
 * Opens the account subscriptions web page in the VK UI fragment; SubscriptionsSpec passes the URL
 * from buildAccountUrl and the account app id to the base builder.
 */
package com.vk.webapp.fragments

import android.net.Uri
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.webapp.VkUiFragment

class SubscriptionsFragmentLegacy : VkUiFragment() {


    class SubscriptionsSpec : VkUiFragment.FragmentBuilder(buildAccountUrl(), VkUiAppIds.APP_ID_ACCOUNT.id, SubscriptionsFragmentLegacy::class.java)

    companion object {
        /**
         * The segment is appended encoded, so "#" stays literal instead of becoming %23.
         */
        fun buildAccountUrl(): String {
            return Uri.Builder()
                .scheme("https")
                .authority(VkUiFragment.vkUiHost())
                .appendEncodedPath("account/#/subs")
                .build()
                .toString()
        }
    }
}
