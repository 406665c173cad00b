/*
 * Keeps the ordered roster of group-call participants, held as a list of holders with an id-keyed
 * map beside it and an id snapshot rebuilt from the list, and publishes every change to it.
 * Participant listener callbacks pass additions, replacements, removals and updates to
 * applyParticipants, removeParticipants and the diff logic. notifyParticipantsChanged then sends a
 * tick on participantsChangedSubject and a ParticipantsChangedEvent on the EventBus. The observe
 * methods turn those ticks and bus events into streams of ids, counts, single holders, diffs and
 * view modes. Call-state and view-mode-toggle events are handled only after subscribeToEvents has
 * run, and leaving the Idle state wipes all participant state.
 */
package com.vk.voip.ui.groupcalls

import com.vk.core.concurrent.CoreSchedulers
import com.vk.log.L
import com.vk.voip.dto.call_member.CallMember
import com.vk.voip.dto.call_member.CallMemberId
import com.vk.voip.ui.VoipUiManager
import com.vk.voip.ui.VoipViewModelState
import com.vk.voip.ui.utils.get_participant_lock.ParticipantLock
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import shared.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import xsna.CallMemberCache
import xsna.CallMemberInfo
import xsna.CallStateChangedEvent
import xsna.ConnectionStore
import xsna.EventBus
import xsna.Feedback
import xsna.FeedbackListener
import com.vk.core.util.Optional
import xsna.ParticipantChangedEvent
import xsna.ParticipantEventsListener
import xsna.ParticipantHolder
import xsna.ParticipantsChangedEvent
import xsna.ToggleViewModeEvent
import xsna.ViewModeChangedEvent

object GroupCallViewModel : ParticipantEventsListener, FeedbackListener {

    enum class GroupCallViewMode {
        GridViewMode,
        MainSpeakerAndThumbsViewMode
    }

    /**
     * Read from VoipUiManager on every access, so the sort in applyParticipants always uses the
     * current value.
     */
    val currentCallMemberId: CallMemberId? get() = VoipUiManager.currentCallMemberId

    /**
     * Returns the backing list itself typed as List, so callers see later reorderings and
     * removals.
     */
    val participantList: List<ParticipantHolder> get() = participants
    val participantIdList: List<CallMemberId> get() = participantIds
    val participantsChangedSubjectValue: PublishSubject<Unit> get() = participantsChangedSubject
    val connectionStoreValue: ConnectionStore get() = connectionStore
    val currentViewMode: GroupCallViewMode get() = viewMode

    fun setViewMode(mode: GroupCallViewMode) = applyViewMode(mode)

    /**
     * Requests profiles only for ids that are still in the participant list, in list order. An
     * empty set returns before any request is made.
     */
    fun loadMissingProfiles(participantIds: Set<CallMemberId>) {
        if (participantIds.isEmpty()) return
        val idsList = ArrayList<CallMemberId>()
        participants.filter { it.id in participantIds }.forEach { idsList.add(it.id) }
        VoipUiManager.callMembersLoader().load(idsList).subscribeBy(
            { L.error("GroupCallViewModel", it) },
            {
                L.debug("loaded " + it.size + " call members")
                // The loader result is a map; each loaded member is cached first, so later-created
                // holders can pick it up in applyParticipants.
                it.values.forEach { callMember ->
                    callMemberCache.put(callMember.id, callMember)
                    // One member id can be linked to several participant ids through the cache,
                    // and every linked holder that is still present gets the new info.
                    val linkedIds = callMemberCache.getMemberIds(callMember.id)
                    linkedIds.forEach { id ->
                        participantsById[id]?.updateInfo(callMember)
                    }
                }
            }
        )
    }

    /**
     * The subject tick comes before the bus event. Both fire even when nothing changed, and the
     * event carries the current snapshot list.
     */
    fun notifyParticipantsChanged() {
        participantsChangedSubject.onNext(Unit)
        EventBus.instance().post(ParticipantsChangedEvent(participantIds, currentCallMemberId))
    }

    /**
     * fromCallable defers the first read to subscription time, so a subscriber starts with the ids
     * current when it subscribes, then gets a fresh snapshot on every notify.
     */
    fun observeParticipantIds(): Observable<List<CallMemberId>> {
        return participantsChangedSubject
            .map { participantIdList }
            .startWith(Single.fromCallable { participantIds })
    }

    /**
     * The id is a function, re-evaluated for each event and lookup, so the watched member can
     * change over the stream's life. The holder lookup runs on the default scheduler.
     */
    fun observeParticipant(id: () -> CallMemberId): Observable<ParticipantHolder> {
        return EventBus.instance().events()
            .filter { it is ParticipantChangedEvent }
            .map { event -> event as ParticipantChangedEvent }
            .filter { it.memberId == id.invoke() }
            .observeOn(CoreSchedulers.defaultScheduler())
            .map { Optional(participantsById[id.invoke()]) }
            .startWith(Single.just(Optional(participantsById[id.invoke()])))
            .filter { it.isPresent }
            .map { it.get() }
    }

    /**
     * distinctUntilChanged drops ticks that leave the size unchanged, e.g. a reorder of 5
     * participants emits nothing new.
     */
    fun observeParticipantCount(): Observable<Int> {
        return participantsChangedSubject
            .map { participantIdList.size }
            .startWith(Single.fromCallable { participantIds.size })
            .distinctUntilChanged()
    }

    /**
     * A PublishSubject without replay, so subscribers receive only diffs emitted after they
     * subscribe.
     */
    fun observeDiffs(): Observable<ParticipantsDiff> = diffSubject

    /**
     * The BehaviorSubject hands a new subscriber the current mode at once; repeats of the same
     * mode are dropped.
     */
    fun observeViewMode(): Observable<GroupCallViewMode> = viewModeSubject.distinctUntilChanged()

    /**
     * Updates every holder linked to info.id, then notifies even when no holder matched.
     */
    fun onCallMemberUpdated(info: CallMemberInfo) {
        val ids = callMemberCache.getMemberIds(info.id)
        ids.forEach { id ->
            participantsById[id]?.updateInfo(info)
        }
        notifyParticipantsChanged()
    }

    /**
     * Compares incoming members against the holders before they are updated. A member with no
     * holder lands in the name, role and state sets, and in the avatar set whenever its avatars
     * differ from null. Linked sets keep input order.
     */
    fun emitMembersDiff(members: List<CallMember>) {
        val stateChangedIds = linkedSetOf<CallMemberId>()
        val roleChangedIds = linkedSetOf<CallMemberId>()
        val nameChangedIds = linkedSetOf<CallMemberId>()
        val avatarChangedIds = linkedSetOf<CallMemberId>()

        members.forEach { m ->
            val participant = findParticipant(m.id)
            val memberId = m.id

            if (m.avatars != participant?.avatars) avatarChangedIds.add(memberId)
            if (participant == null || m.hasDisplayName != participant.hasDisplayName) nameChangedIds.add(memberId)
            if (participant == null || m.role != participant.role) roleChangedIds.add(memberId)
            if (participant == null || m.state != participant.state) stateChangedIds.add(memberId)
        }

        diffSubject.onNext(ParticipantsDiff(
            participants = participantIds,
            stateChangedIds = stateChangedIds,
            roleChangedIds = roleChangedIds,
            nameChangedIds = nameChangedIds,
            avatarChangedIds = avatarChangedIds
        ))
    }

    /**
     * Drops ids from the map first, then walks the list removing one holder per requested id. The
     * walk stops once every requested id has been found. Ids are rebuilt only if the list changed,
     * and notifying is left to the caller.
     */
    fun removeParticipants(participantIds: List<CallMemberId>) {
        participantIds.forEach { participantsById.remove(it) }
        var changed = false
        val iter = participants.iterator()
        val idsSet = participantIds.toMutableSet()
        while (iter.hasNext() && idsSet.isNotEmpty()) {
            val participant = iter.next()
            if (participant.id in idsSet) {
                iter.remove()
                idsSet.remove(participant.id)
                changed = true
            }
        }
        if (changed) rebuildParticipantIds()
    }

    fun onStateChanged(state: VoipViewModelState, prevState: VoipViewModelState) {
        // Resets on any transition out of Idle, whatever the new state is, so each call starts
        // with an empty roster, connection store and lock.
        if (prevState == VoipViewModelState.Idle) {
            participants.clear()
            participantsById.clear()
            rebuildParticipantIds()
            notifyParticipantsChanged()
            connectionStore.clear()
            participantLock.reset()
        }
    }

    /**
     * Once one known member differs from its holder, the || short-circuits further checks and the
     * whole next list is re-applied. Members without a holder are skipped.
     */
    fun onMembersChanged(prevMembers: List<CallMember>, nextMembers: List<CallMember>) {
        var forceUpdate = false
        prevMembers.forEach { prevMember ->
            val participant = findParticipant(prevMember.id)
            if (participant != null) {
                forceUpdate = forceUpdate || isParticipantChanged(prevMember, participant)
            }
        }
        if (forceUpdate) {
            applyParticipants(nextMembers)
        }
    }

    /**
     * The mode field, subject and bus event are updated together. The event is posted even if the
     * mode is unchanged.
     */
    fun applyViewMode(mode: GroupCallViewMode) {
        viewMode = mode
        viewModeSubject.onNext(mode)
        EventBus.instance().post(ViewModeChangedEvent())
    }

    fun applyParticipants(nextMembers: List<CallMember>) {
        if (participantLock.isLocked()) {
            participantLock.deferParticipants(nextMembers)
            return
        }
        when {
            !VoipUiManager.isCallActive() -> return
            else -> {
                // When the call is active, existing holders for the incoming ids are removed from
                // both the list and the map, so those members get fresh holders appended at the
                // end.
                val nextMembersIds = nextMembers.mapTo(HashSet()) { it.id }
                if (participants.removeAll { it.id in nextMembersIds }) {
                    participantsById -= nextMembersIds
                    rebuildParticipantIds()
                }
            }
        }
        var needRebuildIds = false
        val newParticipantsIds = linkedSetOf<CallMemberId>()
        nextMembers.forEach { m ->
            val participant = findParticipant(m.id)
            if (participant == null) {
                val ph = ParticipantHolder(m)
                // A new holder starts from the member and then takes any profile info already
                // cached for that id.
                callMemberCache.get(m.id.value)?.let { ph.updateInfo(it) }
                participants.add(ph)
                participantsById[m.id] = ph
                callMemberCache.addMember(m.id)
                newParticipantsIds.add(m.id)
                needRebuildIds = true
                return@forEach
            }
            if (isParticipantChanged(m, participant)) needRebuildIds = true
        }
        if (newParticipantsIds.isNotEmpty()) rebuildParticipantIds()
        if (needRebuildIds) {
            // sortWith is stable, so equal scores keep their prior order. A pinned member without
            // an avatar (score 0) still precedes the current user (1), who precedes a named member
            // with avatars (2).
            if (participants.size > 1) {
                // Pinned first, then the current user, then members with avatars, then named ones
                participants.sortWith { p1, p2 ->
                    val p1Score = when {
                        p1.isPinned -> 0
                        p1.id.value == currentCallMemberId?.value -> 1
                        p1.avatars.isNotEmpty() -> 2
                        p1.hasDisplayName -> 3
                        else -> 4
                    }
                    val p2Score = when {
                        p2.isPinned -> 0
                        p2.id.value == currentCallMemberId?.value -> 1
                        p2.avatars.isNotEmpty() -> 2
                        p2.hasDisplayName -> 3
                        else -> 4
                    }
                    compareValues(p1Score, p2Score)
                }
            }
            rebuildParticipantIds()
        }
        // Only newly created holders trigger profile loading; the empty set returns early.
        loadMissingProfiles(newParticipantsIds)
        notifyParticipantsChanged()
    }

    override fun onParticipantsAdded(event: ParticipantEventsListener.ParticipantsAdded) {
        applyParticipants(event.members)
    }

    override fun onParticipantsRemoved(event: ParticipantEventsListener.ParticipantsRemoved) {
        removeParticipants(event.members.map { it.id })
        notifyParticipantsChanged()
    }

    override fun onParticipantsReplaced(event: ParticipantEventsListener.ParticipantsReplaced) {
        applyParticipants(event.members)
    }

    /**
     * Order matters: both comparisons must see the holders before update() runs, or no differences
     * would be found.
     */
    override fun onParticipantsUpdated(event: ParticipantEventsListener.ParticipantsUpdated) {
        onMembersChanged(event.updatedMembers, event.allMembers)
        emitMembersDiff(event.updatedMembers)
        event.updatedMembers.forEach { member ->
            findParticipant(member.id)?.update(member)
        }
    }

    /**
     * Feedback for ids without a holder is ignored; removal clears it by setting null.
     */
    override fun onFeedbackAdded(feedback: List<Feedback>) {
        feedback.forEach { findParticipant(it.memberId)?.setFeedback(it) }
    }

    override fun onFeedbackRemoved(feedback: List<Feedback>) {
        feedback.forEach { findParticipant(it.memberId)?.setFeedback(null) }
    }

    /**
     * Only the display-name flag and avatars count; role or state changes do not force a re-apply.
     */
    fun isParticipantChanged(prevMember: CallMember, participant: ParticipantHolder): Boolean {
        return prevMember.hasDisplayName != participant.hasDisplayName ||
                prevMember.avatars != participant.avatars
    }

    fun findParticipant(id: CallMemberId): ParticipantHolder? = participantsById[id]

    /**
     * The flag makes repeated calls no-ops. Events are handled on the Android main thread.
     */
    fun subscribeToEvents() {
        if (subscribed) return
        EventBus.instance().events()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onEvent(it) }
        subscribed = true
    }

    private fun onEvent(event: Any) {
        when (event) {
            is CallStateChangedEvent -> onStateChanged(event.state, event.prevState)
            is ToggleViewModeEvent -> setViewMode(
                if (viewMode == GroupCallViewMode.GridViewMode) {
                    GroupCallViewMode.MainSpeakerAndThumbsViewMode
                } else {
                    GroupCallViewMode.GridViewMode
                }
            )
        }
    }

    fun rebuildParticipantIds() {
        // map builds a new list, so snapshots already handed out in events keep their contents.
        participantIds = participantList.map { it.id }
    }

    private var subscribed = false

    class ParticipantsDiff(
        val participants: List<CallMemberId>,
        val roleChangedIds: Set<CallMemberId>,
        val nameChangedIds: Set<CallMemberId>,
        val avatarChangedIds: Set<CallMemberId>,
        val stateChangedIds: Set<CallMemberId>,
    )

    private val viewModeSubject = BehaviorSubject.createDefault(GroupCallViewMode.GridViewMode)
    private var viewMode = GroupCallViewMode.GridViewMode
    /**
     * The list holds display order and the map gives lookup; every change must keep both in step.
     */
    private val participants = ArrayList<ParticipantHolder>()
    private val participantsById = HashMap<CallMemberId, ParticipantHolder>()
    private val callMemberCache = CallMemberCache()
    private val diffSubject = PublishSubject.create<ParticipantsDiff>()
    private val participantsChangedSubject = PublishSubject.create<Unit>()
    /**
     * The lock reads its state from VoipUiManager's source and replays deferred members through
     * applyParticipants.
     */
    private val participantLock = ParticipantLock(VoipUiManager.participantLockSource(), { members: List<CallMember> -> applyParticipants(members) })
    private var participantIds: List<CallMemberId> = ArrayList()
    /**
     * Cleared together with the participants whenever the state leaves Idle.
     */
    private val connectionStore = ConnectionStore(VoipUiManager)
}
