/*
 * Builds the launch target for the donut payment mini app from navigation arguments.
 * DonutPaymentBuilder writes the owner id and an optional source into the argument bundle.
 * createBinder hands the fragment a DonutPaymentAppFactory, whose VkUiData reads the same two keys
 * back. It composes an https URL on the vkUiHost() domain and pairs it with the donut payment app
 * id.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import launch.LaunchData
import com.vk.navigation.NavigatorKeys
import com.vk.navigation.Navigator
import vkui.VkUiData

class DonutPaymentAppFragmentLegacy : VkUiFragment() {

    class DonutPaymentAppFactory : VkUiFragment.ArgumentBinder() {

        override fun parseArguments(args: Bundle): VkUiData =
            object : VkUiData(args) {

                override fun createLaunchData(): LaunchData {
                    // Bundle.getInt yields 0 when no owner id was stored; an owner id of 42 gives
                    // the query owner_id=42 after donut_payment/.
                    val ownerId = args.getInt(NavigatorKeys.OWNER_ID)
                    val source = args.getString(NavigatorKeys.SOURCE)
                    val url = Uri.Builder()
                        .scheme("https")
                        .authority(VkUiFragment.vkUiHost())
                        .appendEncodedPath("donut_payment/")
                        .appendQueryParameter("owner_id", ownerId.toString())
                        .appendQueryParameter("source", source)
                        .build()
                        .toString()

                    return LaunchData.Url(url, InternalMiniAppIds.APP_ID_DONUT_PAYMENT.id)
                }
            }
    }

    override fun createBinder(): VkUiFragment.ArgumentBinder = DonutPaymentAppFactory()

    class DonutPaymentBuilder(ownerId: Int) :
        Navigator(DonutPaymentAppFragmentLegacy::class.java) {
        init {
            // The owner id is a constructor argument, so it is always written, while the source is
            // set separately.
            args.putInt(NavigatorKeys.OWNER_ID, ownerId)
        }

        fun setSource(source: String?): DonutPaymentBuilder {
            args.putString(NavigatorKeys.SOURCE, source)
            return this
        }
    }
}
