package xsna

import com.vk.reefton.ReefContext
import com.vk.reefton.ReefEvent
import com.vk.reefton.literx.Completable
import com.vk.reefton.literx.EventStream

/** Follows the player's events and adds what it learned to each snapshot. */
abstract class ReefTracker {
    abstract fun start(events: EventStream<ReefEvent>, callback: ReefCallback)
    abstract fun stop()
    abstract fun snapshot(snapshot: ReefSnapshot): Completable

    interface Factory {
        fun create(reef: ReefContext): ReefTracker
    }
}
