package com.vk.voip

import android.content.Context
import android.os.Vibrator
import com.vk.core.util.AppContextHolder

/**
 * The call's vibrations: a pattern of off/on durations in ms, repeated from index [repeat]
 * (-1: once), as android.os.Vibrator takes it.
 */
object VoipVibrator {
    private fun vibrator(): Vibrator? = AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    @Suppress("DEPRECATION")
    fun vibrate(repeat: Int, vararg pattern: Long) {
        vibrator()?.vibrate(pattern, repeat)
    }

    fun cancel() {
        vibrator()?.cancel()
    }
}
