package com.vk.music.common.services

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Music events (a track or playlist added, removed, followed) for whoever shows music: every posted event goes to the current subscribers. */
object MusicEventBus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) {
        subject.onNext(event)
    }

    @JvmStatic
    fun events(): Observable<Any> = subject
}
