/*
 * Broadcasts picture-in-picture events from one shared instance; post hands a state event to the
 * state holder before emitting it, so that call is made before any observer hears the event.
 */
package events

import com.vk.libvideo.pip.VideoPipStateHolder
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The picture-in-picture window's events; a posted state becomes the holder's state. */
class PipEventBus private constructor() {
    private val subject = PublishSubject.create<Any>()

    fun post(event: Any) {
        if (event is VideoPipStateHolder.State) VideoPipStateHolder.setPipState(event)
        subject.onNext(event)
    }

    fun observe(): Observable<Any> = subject

    companion object {
        private val INSTANCE = PipEventBus()

        @JvmStatic
        fun getInstance(): PipEventBus = INSTANCE
    }
}
