/*
 * Declares reactive streams for session rooms: the room collection filtered by a scope, the
 * overall rooms state and room events. A nested helper fills in the scope when a caller leaves it
 * out.
 */
package com.vk.voip.ui.sessionrooms;

import java.util.Collection;

import io.reactivex.Observable;

/**
 * Наблюдает за текущим состоянием комнат.
 */
public interface SessionRoomsObserver {

    enum ObserveRoomsScope {
        ALL, AVAILABLE_FOR_TRANSITION
    }

    Observable<? extends Collection<SessionRoomsState.Info.Room>> observeRooms(ObserveRoomsScope scope);

    Observable<SessionRoomsState> observeRoomsState();

    Observable<SessionRoomsEvent> observeRoomEvents();

    /**
     * Default arguments for interface methods.
     */
    final class SessionRoomsObserverDefaults {
        public static Observable observeRooms$default(SessionRoomsObserver sessionRoomsObserver, ObserveRoomsScope observeRoomsScope, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: observeRooms");
            }
            // Bit 1 of mask marks the scope as omitted. Mask 1 substitutes
            // AVAILABLE_FOR_TRANSITION, and mask 0 passes the caller's scope through.
            return sessionRoomsObserver.observeRooms((mask & 1) != 0 ? ObserveRoomsScope.AVAILABLE_FOR_TRANSITION : observeRoomsScope);
        }
    }
}
