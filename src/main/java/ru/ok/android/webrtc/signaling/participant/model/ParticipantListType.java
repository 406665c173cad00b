/*
 * Names three participant list kinds, grid, side and admin, without behaviour.
 */
package ru.ok.android.webrtc.signaling.participant.model;

public enum ParticipantListType {
    GRID,
    SIDE,
    ADMIN
}
