package xsna

import android.content.Context

/** Whether Wi-Fi is switched on. */
class WifiStateChecker(private val context: Context) {
    fun isEnabled(): Boolean = WifiUtils.getWifiManager(context)?.isWifiEnabled == true
}
