package com.vk.core.concurrent

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The app's shared schedulers: the default one runs short work off the main thread. */
object CoreSchedulers {
    fun defaultScheduler(): Scheduler = Schedulers.computation()
}
