package com.vk.voip.ui

import com.vk.core.util.AppContextHolder
import com.vk.eventbus.RxBus
import com.vk.im.engine.ImEngine
import com.vk.voip.VoipViewModel
import com.vk.voip.dto.call_member.CallMember
import com.vk.voip.dto.call_member.CallMemberId
import com.vk.voip.ui.groupcalls.GroupCallViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import shared.NoiseModelStore
import xsna.CallStateChangedEvent
import xsna.EventBus
import xsna.ParticipantEventsListener
import java.io.File

/**
 * What the call screens share: the store of noise suppression models (in the app's files, under
 * "ns_models"), the current user as a call member, the loader of members' profiles, and the group
 * call's member list as the engine reports it, handed on to [GroupCallViewModel].
 */
object VoipUiManager {

    private val modelStore by lazy {
        NoiseModelStore(File(AppContextHolder.context.filesDir, "ns_models"))
    }
    private val membersLoader = CallMembersLoader { currentUserId() }
    private val participantsLocked = BehaviorSubject.createDefault(false)
    private var started = false

    fun getNoiseModelStore(): NoiseModelStore = modelStore

    val callEffects = CallEffects()

    val currentCallMemberId: CallMemberId?
        get() = currentUserId().takeIf { it != 0L }?.let { CallMemberId(it.toString()) }

    fun callMembersLoader(): CallMembersLoader = membersLoader

    fun isCallActive(): Boolean = VoipViewModel.isCallActive()

    /** While true, the group call's member list stays as it is; changes apply once it is false. */
    fun participantLockSource(): Observable<Boolean> = participantsLocked

    fun setParticipantsLocked(locked: Boolean) = participantsLocked.onNext(locked)

    /** Joins the group call's model to the call: the call's state changes reach it on the bus. */
    fun start() {
        if (started) return
        started = true
        RxBus.instance().events().subscribe { event ->
            if (event is VoipViewModel.StateChangedEvent) {
                EventBus.instance().post(CallStateChangedEvent(event.newState, event.oldState))
            }
        }
        GroupCallViewModel.subscribeToEvents()
    }

    /**
     * The engine's list of a chat call's members (user ids, comma-separated): those new to the
     * call join it, those no longer in the list leave it.
     */
    fun onConfPeersUpdated(peers: String?) {
        val ids = peers.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { CallMemberId(it) }
        val current = GroupCallViewModel.participantIdList
        GroupCallViewModel.connectionStoreValue.setConnected(ids)
        val left = current.filter { it !in ids }.map { CallMember(it) }
        if (left.isNotEmpty()) GroupCallViewModel.onParticipantsRemoved(ParticipantEventsListener.ParticipantsRemoved(left))
        val joined = ids.filter { it !in current }.map { CallMember(it) }
        if (joined.isNotEmpty()) GroupCallViewModel.onParticipantsAdded(ParticipantEventsListener.ParticipantsAdded(joined))
    }

    private fun currentUserId(): Long =
        if (ImEngine.get().isInitialized()) ImEngine.get().config().currentUserId.toLong() else 0L
}
