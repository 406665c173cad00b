/*
 * One shared instance hands out UiSchedulers' main scheduler.
 */
package xsna

import io.reactivex.Scheduler

class MultiAccountConfig {
    fun mainScheduler(): Scheduler = UiSchedulers.main()

    companion object {
        @JvmStatic
        val instance = MultiAccountConfig()
    }
}
