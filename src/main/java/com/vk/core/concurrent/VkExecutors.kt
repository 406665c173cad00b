package com.vk.core.concurrent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The app's executors and schedulers as models use them.
 */
object VkExecutors {

    @JvmStatic
    fun mainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun computationScheduler(): Scheduler = AppExecutors.computationScheduler

    /** One background thread, so the tasks handed to it run one after another, in order. */
    @JvmField
    val BackgroundExecutor: ExecutorService = AppExecutors.backgroundExecutor

    @JvmStatic
    fun backgroundExecutor(): ExecutorService = AppExecutors.backgroundExecutor

    /** A scheduler on the background executor's thread. */
    @JvmStatic
    fun backgroundScheduler(): Scheduler = Schedulers.from(AppExecutors.backgroundExecutor)

    /** The scheduler of network requests. */
    @JvmStatic
    fun networkScheduler(): Scheduler = Schedulers.io()

    private val scheduled: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }

    /** One thread for delayed tasks, run one after another. */
    @JvmStatic
    fun scheduledExecutor(): ScheduledExecutorService = scheduled
}
