package com.vk.music.logger

import com.vk.log.L

/**
 * The music area's log: every line goes to the app log with a "music" tag in front.
 */
object MusicLogger {
    @JvmStatic
    fun log(vararg args: Any?) {
        L.d("music", *args)
    }
}
