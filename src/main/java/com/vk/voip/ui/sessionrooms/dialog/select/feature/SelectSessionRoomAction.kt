package com.vk.voip.ui.sessionrooms.dialog.select.feature

/** What the user does in the room selection dialog. */
sealed class SelectSessionRoomAction {
    object BackPressed : SelectSessionRoomAction()

    data class SelectRoom(val roomId: Int) : SelectSessionRoomAction()

    /** Moves to the selected room. */
    object Confirm : SelectSessionRoomAction()
}
