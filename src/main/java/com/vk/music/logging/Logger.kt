package com.vk.music.logging

import com.vk.music.logger.MusicLogger

/**
 * The audio service's log, on the music area's log ([MusicLogger]): each call logs its arguments,
 * or the calling method's name when given none.
 */
object Logger {
    @JvmStatic
    fun log(vararg args: Any?) {
        if (args.isEmpty()) {
            val caller = Throwable().stackTrace.getOrNull(1)
            MusicLogger.log(caller?.let { "${it.className.substringAfterLast('.')}.${it.methodName}" }.orEmpty())
        } else {
            MusicLogger.log(*args)
        }
    }
}
