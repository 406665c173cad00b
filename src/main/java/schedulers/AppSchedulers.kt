/*
 * Hands out the Android main-thread scheduler for observing results on the UI.
 */
package schedulers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/** The app's schedulers. */
object AppSchedulers {
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
