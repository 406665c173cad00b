package shared

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The donut subscriptions paid or changed in the app, as they happen. */
class DonutEvents private constructor() {
    private val subject = PublishSubject.create<Any>()

    fun post(event: Any) = subject.onNext(event)

    fun observe(): Observable<Any> = subject

    companion object {
        private val INSTANCE = DonutEvents()

        @JvmStatic
        fun get(): DonutEvents = INSTANCE
    }
}
