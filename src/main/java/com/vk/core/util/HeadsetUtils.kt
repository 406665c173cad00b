package com.vk.core.util

import android.content.Context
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
}
