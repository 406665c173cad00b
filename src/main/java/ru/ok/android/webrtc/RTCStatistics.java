package ru.ok.android.webrtc;

/**
 * Where the calls SDK reports its statistics events: a key, the event's name and an optional value.
 */
public interface RTCStatistics {

    void log(StatKeys key, String name, String value);
}
