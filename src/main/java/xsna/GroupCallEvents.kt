package xsna

import com.vk.voip.dto.call_member.CallMemberId
import com.vk.voip.ui.VoipViewModelState

/** The call moved from [prevState] to [state]. */
class CallStateChangedEvent(val state: VoipViewModelState, val prevState: VoipViewModelState)

/** A group call member's holder changed (its profile, state or reaction). */
class ParticipantChangedEvent(val memberId: CallMemberId)

/** The group call's member list changed. */
class ParticipantsChangedEvent(val participantIds: List<CallMemberId>, val currentMemberId: CallMemberId?)

/** Asks the group call screen to switch between the grid and the main speaker. */
class ToggleViewModeEvent

/** The group call screen's view mode changed. */
class ViewModeChangedEvent
