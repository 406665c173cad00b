/*
 * One shared instance, got by either accessor, forwards each post only to those subscribed at that
 * moment.
 */
package xsna

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app-wide bus: events posted here reach every subscriber of events().
 */
class EventBus private constructor() {

    /**
     * Serialized, so post may be called from several threads at once without breaking the
     * subject's contract.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun events(): Observable<Any> = subject

    companion object {
        private val INSTANCE = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = INSTANCE

        @JvmStatic
        fun instance(): EventBus = INSTANCE
    }
}
