package com.vk.core.util

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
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

    private val HEADSET_TYPES = setOf(
        AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
        AudioDeviceInfo.TYPE_USB_HEADSET,
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO
    )
}
