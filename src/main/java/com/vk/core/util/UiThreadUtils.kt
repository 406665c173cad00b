/*
 * Runs work on the main thread through one lazily made main-looper handler; cancel removes a
 * runnable only from that handler's queue, so it undoes post and postDelayed made here.
 */
package com.vk.core.util

import android.os.Handler
import android.os.Looper

object UiThreadUtils {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isUiThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMs: Long) {
        handler.postDelayed(runnable, delayMs)
    }

    fun runDelayed(runnable: Runnable, delayMs: Long) = postDelayed(runnable, delayMs)

    /** Runs at once on the main thread, else posts there. */
    fun runOnUi(runnable: Runnable) {
        // Runs before returning on the main thread, later elsewhere.
        if (isUiThread()) runnable.run() else post(runnable)
    }

    fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
