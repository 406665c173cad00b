package com.vk.core.concurrent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService

/**
 * The app's executors and schedulers as models use them.
 */
object VkExecutors {

    @JvmStatic
    fun mainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun computationScheduler(): Scheduler = AppExecutors.computationScheduler

    /** One background thread, so the tasks handed to it run one after another, in order. */
    @JvmStatic
    fun backgroundExecutor(): ExecutorService = AppExecutors.backgroundExecutor
}
