package com.vk.core.util

import android.os.Handler
import android.os.Looper

object UiThreadGuard {

    /**
     * Throws when called off the main thread.
     */
    @JvmStatic
    fun assertUiThread() {
        check(UiThreadUtils.isUiThread()) { "Must be called on the UI thread, was ${Thread.currentThread().name}" }
    }

    /** Runs [runnable] now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (UiThreadUtils.isUiThread()) runnable.run() else mainHandler.post(runnable)
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
}
