package shared

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A kind of the app's events: what is posted reaches those who observe it from then on. */
open class EventChannel {
    private val subject = PublishSubject.create<Any>()

    fun post(event: Any) = subject.onNext(event)

    fun observe(): Observable<Any> = subject
}
