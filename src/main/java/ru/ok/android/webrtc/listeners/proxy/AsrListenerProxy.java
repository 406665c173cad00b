package ru.ok.android.webrtc.listeners.proxy;

import ru.ok.android.webrtc.signaling.asr.CallAsrInfo;

/**
 * Passes speech recognition (ASR) record events of a call on to the call's listeners.
 */
public interface AsrListenerProxy {

    void onAsrRecordStarted(CallAsrInfo info);

    void onAsrRecordStopped();
}
