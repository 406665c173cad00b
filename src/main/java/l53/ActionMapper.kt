package l53

import k53.ActionsUpdate
import m53.ViewEvent

/** Which of the call menu's clicks change the call's state, and how. */
class ActionMapper {
    fun map(event: ViewEvent): ActionsUpdate? = when (event) {
        ViewEvent.Mic -> ActionsUpdate.ToggleMic
        ViewEvent.Camera -> ActionsUpdate.ToggleCamera
        ViewEvent.Speaker -> ActionsUpdate.ToggleSpeaker
        ViewEvent.Hangup -> ActionsUpdate.Hangup
        ViewEvent.VirtualBackground -> ActionsUpdate.Refresh
        else -> null
    }
}
