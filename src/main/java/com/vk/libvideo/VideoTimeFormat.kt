package com.vk.libvideo

import android.content.Context
import com.vk.dto.common.VideoFile

/** The address a video is played from. */
object VideoTimeFormat {

    /**
     * The file's address at quality [level] (2 = 240p .. 8 = 2160p), or at the best level that
     * fits the screen for 0; when that level is missing, the nearest lower one, then any higher
     * one; null when the file has none.
     */
    @JvmStatic
    fun format(context: Context?, file: VideoFile, level: Int): String? {
        val urls = listOf(file.urlLevel2, file.urlLevel3, file.urlLevel4, file.urlLevel5,
                file.urlLevel6, file.urlLevel7, file.urlLevel8)
        val want = (if (level <= 0) TimeFormatter.qualityLevel() else level).coerceIn(2, 8) - 2
        return (want downTo 0).firstNotNullOfOrNull { urls[it]?.takeIf(String::isNotEmpty) }
                ?: (want + 1 until urls.size).firstNotNullOfOrNull { urls[it]?.takeIf(String::isNotEmpty) }
    }
}
