package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.vk.core.util.AppContextHolder

/**
 * The device's network as the screens ask it.
 */
object Network {
    /** Whether the device has a network that reaches the internet now. */
    @JvmStatic
    fun isAvailable(): Boolean {
        val manager = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
