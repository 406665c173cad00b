package com.vk.core.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shared executors of the app.
 */
object AppExecutors {

    /**
     * One background thread for small jobs that must not hold up the caller.
     */
    @JvmStatic
    val backgroundExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { r -> Thread(r, "vk-background").apply { isDaemon = true } }
    }
}
