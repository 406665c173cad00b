package com.vk.music.notifications.headset

/**
 * The music player's "headset plugged in" notification; a call blocks it while it lasts, so that
 * plugging a headset in during a call does not offer to play music.
 */
object HeadsetNotificationHelper {
    @Volatile
    var isBlocked: Boolean = false
        private set

    @JvmStatic
    fun block() {
        isBlocked = true
    }

    @JvmStatic
    fun unblock() {
        isBlocked = false
    }
}
