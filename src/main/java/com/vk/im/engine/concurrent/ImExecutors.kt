package com.vk.im.engine.concurrent

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * The engine's threads: commands run one at a time on their own thread, network and storage
 * work on the IO pool, results come back on the main thread.
 */
object ImExecutors {

    private val commandsExecutor = Executors.newSingleThreadExecutor { r -> Thread(r, "im-engine-commands") }

    private val commandsScheduler: Scheduler = Schedulers.from(commandsExecutor)

    @JvmStatic
    fun mainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun commandsScheduler(): Scheduler = commandsScheduler

    @JvmStatic
    fun ioScheduler(): Scheduler = Schedulers.io()
}
