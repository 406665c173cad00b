/*
 * Gives the RxJava 3 scheduler of Android's main thread.
 */
package xsna

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

object Schedulers {
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
