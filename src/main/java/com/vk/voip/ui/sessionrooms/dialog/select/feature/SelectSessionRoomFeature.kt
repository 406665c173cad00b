/*
 * Keeps the room selection dialog's state in one mutable SelectSessionRoomState that the view
 * receives once and reads through its properties. The rooms come from a subscription, started at
 * construction, to the rooms the user can move to, delivered on the main thread; actions and that
 * subscription both end in render, which sets exactly one part of the state. Once closed, later
 * actions and renders are ignored.
 */
package com.vk.voip.ui.sessionrooms.dialog.select.feature

import com.vk.voip.ui.sessionrooms.SessionRooms
import com.vk.voip.ui.sessionrooms.SessionRoomsObserver
import com.vk.voip.ui.sessionrooms.SessionRoomsState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import shared.MviFeature

/**
 * The room selection dialog's logic: shows the rooms of the call that the user can move to, keeps
 * the one the user selects while it still exists, moves there on confirm and then closes; back
 * closes it.
 */
class SelectSessionRoomFeature(
    private val sessionRooms: SessionRoomsObserver = SessionRooms,
    private val mover: (Int) -> Unit = SessionRooms::moveTo,
) : MviFeature<SelectSessionRoomState, SelectSessionRoomAction> {
    private val state = SelectSessionRoomState()
    private val roomsState = SelectSessionRoomState.Rooms()
    private val selectionState = SelectSessionRoomState.Selection()
    private var rooms: List<SessionRoomsState.Info.Room> = emptyList()
    private var selectedRoomId: Int? = null
    private var dismissed = false

    private val subscription = sessionRooms.observeRooms(SessionRoomsObserver.ObserveRoomsScope.AVAILABLE_FOR_TRANSITION)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { available ->
            rooms = available.toList()
            // A selected room that is gone can no longer be moved to.
            if (rooms.none { it.id == selectedRoomId }) selectedRoomId = null
            render()
        }

    /**
     * The same state instance is emitted once; later changes are seen only through its properties.
     */
    override fun viewStates(): Observable<SelectSessionRoomState> = Observable.just(state)

    override fun accept(action: SelectSessionRoomAction) {
        if (dismissed) return
        when (action) {
            is SelectSessionRoomAction.BackPressed -> close()
            is SelectSessionRoomAction.SelectRoom -> {
                // Selecting a room that is not in the current list is ignored.
                if (rooms.any { it.id == action.roomId }) {
                    selectedRoomId = action.roomId
                    render()
                }
            }
            is SelectSessionRoomAction.Confirm -> {
                // Confirm without a selection does nothing and leaves the dialog open.
                val roomId = selectedRoomId ?: return
                // With the default mover, a room missing from the rooms throws here, before close
                // runs.
                mover(roomId)
                close()
            }
        }
    }

    override fun release() {
        subscription.dispose()
    }

    private fun close() {
        dismissed = true
        state.show(dismiss = SelectSessionRoomState.Dismiss)
    }

    private fun render() {
        if (dismissed) return
        val selected = selectedRoomId
        // An empty list shows the empty part even if a selection was set; otherwise a selection
        // shows the list with that room marked.
        when {
            rooms.isEmpty() -> state.show(empty = SelectSessionRoomState.Empty)
            selected == null -> {
                roomsState.rooms().set(rooms)
                state.show(rooms = roomsState)
            }
            else -> {
                selectionState.rooms().set(rooms)
                selectionState.selectedRoomId().set(selected)
                state.show(selection = selectionState)
            }
        }
    }
}
