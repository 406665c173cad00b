/*
 * Gets the Wi-Fi manager through the application context, or null if none.
 */
package xsna

import android.content.Context
import android.net.wifi.WifiManager

object WifiUtils {
    @JvmStatic
    fun getWifiManager(context: Context): WifiManager? =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
}
