package com.vk.core.concurrent.executors

import com.vk.core.concurrent.VkExecutors

/** Runs work on the app's background thread, one task after another. */
object BackgroundExecutor {

    @JvmStatic
    fun execute(runnable: Runnable) {
        VkExecutors.backgroundExecutor().execute(runnable)
    }
}
