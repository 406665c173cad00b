package com.vk.core.concurrent

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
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

    /**
     * For computing work such as reading and rewriting cached lists.
     */
    @JvmStatic
    val computationScheduler: Scheduler
        get() = Schedulers.computation()

    /**
     * The background thread as a scheduler, for blocking calls made off the main thread.
     */
    @JvmStatic
    fun background(): java.util.concurrent.Executor = backgroundExecutor

    fun backgroundScheduler(): Scheduler = Schedulers.from(backgroundExecutor)

    /** The main thread, for work on views. */
    fun mainScheduler(): Scheduler = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()

    /** For blocking file and network work. */
    fun ioScheduler(): Scheduler = Schedulers.io()
}
