/*
 * Sorts the active network by its transport into one of four constants, using the connectivity
 * service from the app-wide context.
 */
package com.syvitix.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.vk.core.util.AppContextHolder

/** The kind of network the device is on. */
object ConnectionUtils {

    const val NETWORK_NONE = 0
    const val NETWORK_WIFI = 1
    const val NETWORK_MOBILE = 2
    const val NETWORK_OTHER = 3

    @JvmStatic
    fun currentNetworkType(): Int {
        val manager = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When the active network has no capabilities, the device counts as having no connection.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NETWORK_NONE
        return when {
            // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports
            // NETWORK_WIFI.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NETWORK_WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NETWORK_MOBILE
            else -> NETWORK_OTHER
        }
    }
}
