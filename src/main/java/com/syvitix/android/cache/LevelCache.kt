package com.syvitix.android.cache

import android.content.Context
import com.vk.core.util.AppContextHolder

/** The highest video quality level (2 = 240p ... 8 = 2160p) the user may pick, as last saved. */
object LevelCache {

    private const val KEY = "video_permission_level"

    @JvmStatic
    fun getLevel(): Int = AppContextHolder.context
        .getSharedPreferences("video", Context.MODE_PRIVATE).getInt(KEY, 8)

    @JvmStatic
    fun setLevel(level: Int) {
        AppContextHolder.context.getSharedPreferences("video", Context.MODE_PRIVATE).edit().putInt(KEY, level).apply()
    }
}
