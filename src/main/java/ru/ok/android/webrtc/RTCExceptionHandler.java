package ru.ok.android.webrtc;

/**
 * Receives the errors the calls SDK catches.
 */
public interface RTCExceptionHandler {

    void log(Throwable error, String tag);
}
