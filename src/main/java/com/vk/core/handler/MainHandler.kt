package com.vk.core.handler

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Runs work on the main thread later; work posted with a token can be dropped by that token.
 */
object MainHandler {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun postDelayed(token: Any, delayMs: Long, action: () -> Unit) {
        handler.postAtTime({ action() }, token, SystemClock.uptimeMillis() + delayMs)
    }

    /**
     * Drops the work not yet run that was posted with the token.
     */
    @JvmStatic
    fun removeCallbacks(token: Any) {
        handler.removeCallbacksAndMessages(token)
    }
}
