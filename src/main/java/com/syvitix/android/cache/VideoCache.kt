package com.syvitix.android.cache

import android.content.Context
import com.vk.core.util.AppContextHolder
import java.io.File

/**
 * The videos' disk cache (a folder of the app's cache, made when first needed) and the quality
 * the user picked last on each kind of network, which the next videos start with.
 */
object VideoCache {

    private fun directory() = File(AppContextHolder.context.cacheDir, "video")

    private fun prefs() = AppContextHolder.context.getSharedPreferences("video", Context.MODE_PRIVATE)

    @JvmStatic
    fun isEnabled(): Boolean = directory().isDirectory

    @JvmStatic
    fun prepare() {
        directory().mkdirs()
    }

    /** Keeps [quality] (a quality level, -2 the adaptive stream) for networks of [networkType]. */
    @JvmStatic
    fun setQuality(quality: Int, networkType: Int) {
        prefs().edit().putInt("quality_$networkType", quality).apply()
    }

    /** The quality kept for [networkType], -1 when none was picked. */
    @JvmStatic
    fun getQuality(networkType: Int): Int = prefs().getInt("quality_$networkType", -1)
}
