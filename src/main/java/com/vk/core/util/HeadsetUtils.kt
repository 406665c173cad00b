package com.vk.core.util

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager

object HeadsetUtils {

    /**
     * Whether the device is in doze (idle) mode now.
     */
    @JvmStatic
    fun isDeviceIdle(): Boolean {
        val pm = AppContextHolder.context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return pm.isDeviceIdleMode
    }

    /**
     * Whether headphones are plugged in or connected: a wired or USB headset, or a Bluetooth one.
     */
    @JvmStatic
    fun isHeadsetConnected(): Boolean {
        val am = AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        return am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type in HEADSET_TYPES }
    }

    /**
     * The kind of the active network as statistics report it: "wifi", "mobile", "other" or "none".
     */
    @JvmStatic
    fun getInternetType(): String {
        val cm = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "none"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }

    private val HEADSET_TYPES = setOf(
        AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
        AudioDeviceInfo.TYPE_USB_HEADSET,
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO
    )
}
