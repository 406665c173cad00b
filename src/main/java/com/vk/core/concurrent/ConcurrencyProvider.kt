package com.vk.core.concurrent

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The schedulers and executors background work of the app runs on.
 */
object ConcurrencyProvider {

    @JvmStatic
    fun scheduler(): Scheduler = Schedulers.computation()

    /**
     * A new pool sized to the processors; its owner shuts it down.
     */
    @JvmStatic
    fun scheduledExecutor(): ExecutorService =
        Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))
}
