package ru.ok.android.webrtc;

/**
 * Kinds of the calls SDK's statistics events.
 */
public enum StatKeys {
    app_event
}
