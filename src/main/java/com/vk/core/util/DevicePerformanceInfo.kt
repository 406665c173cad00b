package com.vk.core.util

import android.app.ActivityManager
import android.content.Context

/**
 * What the device can afford now: whether it may animate (not on a low-RAM device, not
 * while memory runs low). Screens call update() before heavy work and then read canAnimate.
 */
class DevicePerformanceInfo private constructor() {

    @Volatile
    private var isLowRamDevice: Boolean = false

    @Volatile
    private var isLowMemory: Boolean = false

    fun update() {
        val am = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        isLowRamDevice = am.isLowRamDevice
        isLowMemory = info.lowMemory
    }

    /** No animations on a low-RAM device or while memory runs low. */
    val canAnimate: Boolean
        get() = !isLowRamDevice && !isLowMemory

    companion object {
        @JvmStatic
        val instance = DevicePerformanceInfo()
    }
}
