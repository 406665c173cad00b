package xsna

import com.vk.reefton.ReefEvent
import com.vk.reefton.literx.EventObserver
import com.vk.reefton.literx.EventStream

/** Puts events into Reef's stream (a player, a network receiver). */
interface ReefEventSource {
    fun setup(events: EventStream<ReefEvent>, observer: EventObserver<ReefEvent>, env: ReefEnvironment)
    fun release()
}
