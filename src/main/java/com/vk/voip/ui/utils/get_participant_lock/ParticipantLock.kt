package com.vk.voip.ui.utils.get_participant_lock

import com.vk.voip.dto.call_member.CallMember
import io.reactivex.rxjava3.core.Observable

/**
 * Holds the participant list still while [source] says it is locked: the members that arrive then
 * are kept (the latest list only) and handed to [onRelease] once the lock goes off.
 */
class ParticipantLock(source: Observable<Boolean>, private val onRelease: (List<CallMember>) -> Unit) {
    private var locked = false
    private var deferred: List<CallMember>? = null

    init {
        source.subscribe { isLocked ->
            locked = isLocked
            if (!isLocked) deferred?.let {
                deferred = null
                onRelease(it)
            }
        }
    }

    fun isLocked(): Boolean = locked

    fun deferParticipants(members: List<CallMember>) {
        deferred = members
    }

    fun reset() {
        deferred = null
    }
}
