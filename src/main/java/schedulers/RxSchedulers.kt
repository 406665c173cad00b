package schedulers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/** The schedulers the call's screens observe on. */
object RxSchedulers {
    /** The main (UI) thread. */
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    /** The threads for blocking work (files, network). */
    @JvmStatic
    fun io(): Scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()
}
