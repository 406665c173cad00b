package com.vk.libvideo.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Video events for whoever shows the videos: every posted event goes to the current subscribers. */
object VideoEventBus {
    private val subject = PublishSubject.create<VideoEvent>().toSerialized()

    @JvmStatic
    fun post(event: VideoEvent) {
        subject.onNext(event)
    }

    @JvmStatic
    fun events(): Observable<VideoEvent> = subject
}
