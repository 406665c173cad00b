/*
 * Names four session room event kinds: update, remove, activate and timeout.
 */
package ru.ok.android.webrtc.signaling.sessionroom.event;

public enum SessionRoomsEventType {
    UPDATE, REMOVE, ACTIVATE, TIMEOUT
}
