package com.vk.voip.ui.sessionrooms

import ru.ok.android.webrtc.signaling.sessionroom.event.SessionRoomsEventType

/**
 * A change of one session room, as the call's signalling reports it: the room updated (added or
 * renamed), removed, made the user's current room, or closed by its time limit.
 */
data class SessionRoomsEvent(val type: SessionRoomsEventType, val room: SessionRoomsState.Info.Room)
