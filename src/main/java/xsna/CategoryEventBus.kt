package xsna

import io.reactivex.subjects.PublishSubject

/**
 * The taps of one categories screen's rows, from its holders to the screen.
 */
class CategoryEventBus {
    private val subject = PublishSubject.create<Any>()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun events(): Events = Events(subject)

    class Events(private val subject: PublishSubject<Any>) {
        /** Hands each later event to [listener] until the returned subscription is disposed. */
        fun subscribe(listener: (Any) -> Unit): Subscription {
            val disposable = subject.subscribe { listener(it) }
            return Subscription { disposable.dispose() }
        }
    }
}
