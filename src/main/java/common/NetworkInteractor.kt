package common

import android.content.Context
import android.net.ConnectivityManager

/** Tells whether the device has a network to load through. */
class NetworkInteractor(context: Context) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivity?.activeNetworkInfo?.isConnected == true
}
