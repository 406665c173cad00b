package com.vk.voip.ui.sessionrooms

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.ok.android.webrtc.signaling.sessionroom.event.SessionRoomsEventType

/**
 * The session rooms of the current call, kept from the events of the call's signalling
 * ([onEvent]); the call screens observe them through [SessionRoomsObserver].
 */
object SessionRooms : SessionRoomsObserver {
    private val states = BehaviorSubject.createDefault<SessionRoomsState>(SessionRoomsState.NoRooms)
    private val events = PublishSubject.create<SessionRoomsEvent>()

    override fun observeRooms(scope: SessionRoomsObserver.ObserveRoomsScope): Observable<List<SessionRoomsState.Info.Room>> =
        states.map { state ->
            when (state) {
                is SessionRoomsState.NoRooms -> emptyList()
                is SessionRoomsState.Info -> when (scope) {
                    SessionRoomsObserver.ObserveRoomsScope.ALL -> state.rooms
                    // The room the user is in is no place to move to.
                    SessionRoomsObserver.ObserveRoomsScope.AVAILABLE_FOR_TRANSITION -> state.rooms.filter { it.id != state.currentRoomId }
                }
            }
        }

    override fun observeRoomsState(): Observable<SessionRoomsState> = states

    override fun observeRoomEvents(): Observable<SessionRoomsEvent> = events

    fun state(): SessionRoomsState = states.value ?: SessionRoomsState.NoRooms

    /** Applies a session room event of the call and hands it on to the observers. */
    @Synchronized
    fun onEvent(event: SessionRoomsEvent) {
        val current = state() as? SessionRoomsState.Info
        val rooms = current?.rooms.orEmpty()
        val currentRoomId = current?.currentRoomId
        val room = event.room
        val next = when (event.type) {
            SessionRoomsEventType.UPDATE -> {
                val index = rooms.indexOfFirst { it.id == room.id }
                val updated = if (index < 0) rooms + room else rooms.mapIndexed { i, r -> if (i == index) room else r }
                SessionRoomsState.Info(updated, currentRoomId)
            }
            SessionRoomsEventType.ACTIVATE -> {
                require(rooms.any { it.id == room.id }) { "no session room ${room.id}" }
                SessionRoomsState.Info(rooms, room.id)
            }
            // A removed or timed-out room is gone; the user in it is back in the main call.
            SessionRoomsEventType.REMOVE, SessionRoomsEventType.TIMEOUT -> {
                val left = rooms.filter { it.id != room.id }
                if (left.isEmpty()) SessionRoomsState.NoRooms else SessionRoomsState.Info(left, currentRoomId.takeIf { it != room.id })
            }
        }
        states.onNext(next)
        events.onNext(event)
    }

    /** Moves the user to the room [roomId] of the call. */
    fun moveTo(roomId: Int) {
        val room = (state() as? SessionRoomsState.Info)?.rooms?.firstOrNull { it.id == roomId }
            ?: throw IllegalArgumentException("no session room $roomId")
        onEvent(SessionRoomsEvent(SessionRoomsEventType.ACTIVATE, room))
    }

    /** Forgets the rooms once the call ends. */
    fun reset() {
        states.onNext(SessionRoomsState.NoRooms)
    }
}
