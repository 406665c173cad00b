package musicbridge

import events.MusicEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The music's process-wide channels. */
object MusicBridge {
    object Events {
        /** What happens to tracks, for every screen that shows them. */
        @JvmField
        val trackEvents = EventStream<MusicEvent>()
    }

    class EventStream<T : Any> {
        private val subject = PublishSubject.create<T>()

        fun observe(): Observable<T> = subject

        fun post(event: T) = subject.onNext(event)
    }
}
