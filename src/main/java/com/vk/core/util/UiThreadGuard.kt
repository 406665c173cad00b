package com.vk.core.util

object UiThreadGuard {

    /**
     * Throws when called off the main thread.
     */
    @JvmStatic
    fun assertUiThread() {
        check(UiThreadUtils.isUiThread()) { "Must be called on the UI thread, was ${Thread.currentThread().name}" }
    }
}
