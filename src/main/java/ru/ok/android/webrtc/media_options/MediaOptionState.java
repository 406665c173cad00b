package ru.ok.android.webrtc.media_options;

/**
 * Whether a participant's media option (audio, video, screencast) is on, muted by an admin, or
 * muted for good.
 */
public enum MediaOptionState {
    ENABLED,
    MUTED,
    MUTED_PERMANENT
}
