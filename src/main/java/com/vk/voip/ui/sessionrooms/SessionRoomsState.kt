package com.vk.voip.ui.sessionrooms

/**
 * The session rooms of the current call: none, or the rooms the call holds and the one the user
 * is in (null while in the main call).
 */
sealed class SessionRoomsState {
    object NoRooms : SessionRoomsState()

    data class Info(val rooms: List<Room>, val currentRoomId: Int?) : SessionRoomsState() {
        data class Room(val id: Int, val name: String)
    }
}
