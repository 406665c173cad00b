package ru.ok.android.webrtc;

/**
 * The calls SDK's log.
 */
public interface RTCLog {

    void log(String tag, String message);

    void logException(String tag, String message, Throwable error);
}
