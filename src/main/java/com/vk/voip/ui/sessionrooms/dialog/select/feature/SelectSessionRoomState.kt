package com.vk.voip.ui.sessionrooms.dialog.select.feature

import com.vk.voip.ui.sessionrooms.SessionRoomsState
import xsna.StateProperty

/**
 * The view state of the room selection dialog: one of its parts is set at a time (no rooms to
 * move to, the rooms, the rooms with one selected, or closing).
 */
class SelectSessionRoomState {
    object Empty

    class Rooms {
        private val rooms = StateProperty<List<SessionRoomsState.Info.Room>>()

        fun rooms(): StateProperty<List<SessionRoomsState.Info.Room>> = rooms
    }

    class Selection {
        private val rooms = StateProperty<List<SessionRoomsState.Info.Room>>()
        private val selectedRoomId = StateProperty<Int>()

        fun rooms(): StateProperty<List<SessionRoomsState.Info.Room>> = rooms

        fun selectedRoomId(): StateProperty<Int> = selectedRoomId
    }

    object Dismiss

    private val empty = StateProperty<Empty>()
    private val rooms = StateProperty<Rooms>()
    private val selection = StateProperty<Selection>()
    private val dismiss = StateProperty<Dismiss>()

    fun empty(): StateProperty<Empty> = empty

    fun rooms(): StateProperty<Rooms> = rooms

    fun selection(): StateProperty<Selection> = selection

    fun dismiss(): StateProperty<Dismiss> = dismiss

    /** Sets the one part given and unsets the others. */
    internal fun show(empty: Empty? = null, rooms: Rooms? = null, selection: Selection? = null, dismiss: Dismiss? = null) {
        if (empty == null) this.empty.set(null)
        if (rooms == null) this.rooms.set(null)
        if (selection == null) this.selection.set(null)
        if (dismiss == null) this.dismiss.set(null)
        empty?.let { this.empty.set(it) }
        rooms?.let { this.rooms.set(it) }
        selection?.let { this.selection.set(it) }
        dismiss?.let { this.dismiss.set(it) }
    }
}
