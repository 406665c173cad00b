/*
 * Group call member changes arrive through one listener method per kind of change, each taking an
 * event that holds the members affected; an update event also carries the whole current member
 * list.
 */
package xsna

import com.vk.voip.dto.call_member.CallMember

/** Receives the call engine's changes to a group call's members. */
interface ParticipantEventsListener {
    class ParticipantsAdded(val members: List<CallMember>)
    class ParticipantsRemoved(val members: List<CallMember>)
    class ParticipantsReplaced(val members: List<CallMember>)
    class ParticipantsUpdated(val updatedMembers: List<CallMember>, val allMembers: List<CallMember>)

    fun onParticipantsAdded(event: ParticipantsAdded)
    fun onParticipantsRemoved(event: ParticipantsRemoved)
    fun onParticipantsReplaced(event: ParticipantsReplaced)
    fun onParticipantsUpdated(event: ParticipantsUpdated)
}
