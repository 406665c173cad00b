package com.vk.core.concurrent

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Tasks run on the main thread after a delay, keyed by a token: a new task under the same token
 * replaces the one still waiting.
 */
object DelayedTasks {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun runDelayed(token: Any, delayMillis: Long, task: () -> Unit) {
        handler.removeCallbacksAndMessages(token)
        handler.postAtTime({ task() }, token, SystemClock.uptimeMillis() + delayMillis)
    }
}
