package common

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Hands each event on to those subscribed when it comes; an event with no subscriber is lost.
 */
class EventStream<T : Any> private constructor() {
    private val subject = PublishSubject.create<T>()

    fun onNext(event: T) {
        subject.onNext(event)
    }

    fun subscribe(consumer: (T) -> Unit): Disposable = subject.subscribe(consumer)

    companion object {
        @JvmStatic
        fun <T : Any> create(): EventStream<T> = EventStream()
    }
}
