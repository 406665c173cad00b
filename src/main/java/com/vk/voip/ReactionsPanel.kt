package com.vk.voip

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The reactions panel of a group call: shown or hidden. */
class ReactionsPanel {
    private val shown = BehaviorSubject.createDefault(false)

    val isShown: Boolean get() = shown.value == true

    fun observeShown(): Observable<Boolean> = shown

    fun toggle() {
        shown.onNext(!isShown)
    }
}
