package com.vk.eventbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app-wide event bus: what is sent here, or posted on xsna.EventBus, reaches every subscriber
 * of events().
 */
class RxBus private constructor() {
    private val subject = PublishSubject.create<Any>().toSerialized()

    init {
        // What the rest of the app posts on its other bus (xsna.EventBus) reaches this bus too.
        xsna.EventBus.getInstance().events().subscribe { subject.onNext(it) }
    }

    fun send(event: Any) {
        subject.onNext(event)
    }

    fun events(): Observable<Any> = subject

    companion object {
        private val INSTANCE = RxBus()

        @JvmStatic
        fun instance(): RxBus = INSTANCE
    }
}
