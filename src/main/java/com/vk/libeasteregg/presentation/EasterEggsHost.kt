package com.vk.libeasteregg.presentation

import io.reactivex.Observable
import xsna.Cancellable

/** What the easter eggs screen part takes from the app. */
interface EasterEggsHost {
    /** Emits whenever the set of current eggs may have changed. */
    fun observeEggs(): Observable<*>

    /** Queues the action on the eggs queue; cancelling drops it if it has not run. */
    fun enqueue(action: () -> Unit): Cancellable

    /** Runs the eggs waiting in the queue. */
    fun processQueue()

    /** An egg's dialog was shown to the user. */
    fun onEggShown(id: Int, data: String?)
}
