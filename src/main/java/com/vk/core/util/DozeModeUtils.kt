package com.vk.core.util

/**
 * The doze state as DozeModeReceiver last saw it.
 */
object DozeModeUtils {

    @Volatile
    private var dozeMode = false

    @JvmStatic
    fun setDozeMode(isDoze: Boolean) {
        dozeMode = isDoze
    }

    @JvmStatic
    fun isDozeMode(): Boolean = dozeMode
}
