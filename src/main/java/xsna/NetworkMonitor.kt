/*
 * Names the active network's transport for statistics through the platform ConnectivityManager;
 * one shared instance is handed out by instance().
 */
package xsna

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.vk.core.util.AppContextHolder

/**
 * The device's network connection as the statistics name it.
 */
class NetworkMonitor private constructor() {

    /** "wifi", "mobile", "ethernet", "other" or "none". */
    fun connectionType(): String {
        val cm = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing service, no active network or no capabilities all give "none".
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        // The order decides for a network with several transports: one with both Wi-Fi and
        // cellular reports "wifi".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    companion object {
        private val INSTANCE = NetworkMonitor()

        @JvmStatic
        fun instance(): NetworkMonitor = INSTANCE
    }
}
