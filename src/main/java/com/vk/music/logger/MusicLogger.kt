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

    @JvmStatic
    fun info(vararg args: Any?) {
        L.i("music", *args)
    }

    @JvmStatic
    fun error(error: Throwable?) {
        L.e("music", error)
    }
}
