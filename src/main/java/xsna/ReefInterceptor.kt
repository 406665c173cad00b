package xsna

import com.vk.reefton.ReefContext
import com.vk.reefton.ReefEvent
import com.vk.reefton.literx.EventObserver
import com.vk.reefton.literx.EventStream

/** Turns raw player events into Reef's own events, which it puts back into the stream. */
interface ReefInterceptor {
    fun setup(events: EventStream<ReefEvent>, observer: EventObserver<ReefEvent>, callback: ReefCallback)
    fun release()

    interface Factory {
        fun create(reef: ReefContext): ReefInterceptor
    }
}
