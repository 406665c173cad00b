/*
 * Turns signaling notifications about call speech-recognition recording into listener callbacks.
 * Both start handlers read the optional "asrInfo" object, run it through the parser and forward a
 * non-null result to onAsrRecordStarted. A JSONException is logged rather than thrown. The stop
 * handler notifies the listener without reading its data.
 */
package ru.ok.android.webrtc.signaling.asr;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.webrtc.RTCLog;
import ru.ok.android.webrtc.listeners.proxy.AsrListenerProxy;

/**
 * An actual implementation of notification handler.
 */
public final class AsrNotificationHandler {
    public final RTCLog logger;
    public final AsrParser asrParser;

    public final AsrListenerProxy listener;

    /**
     * Creates an instance of handler.
     */
    public AsrNotificationHandler(RTCLog logger, AsrParser asrParser, AsrListenerProxy listener) {
        this.logger = logger;
        this.asrParser = asrParser;
        this.listener = listener;
    }

    public final void handleAsrOnConversationStarted(JSONObject data) {
        try {
            // Data without "asrInfo", or a parser returning null, produces no callback at all.
            if (data.has("asrInfo")) {
                final JSONObject asrInfoJson = data.getJSONObject("asrInfo");
                CallAsrInfo asrInfo = asrParser.parse(asrInfoJson);
                if (asrInfo != null) {
                    listener.onAsrRecordStarted(asrInfo);
                }
            }
        } catch (JSONException ex) {
            logger.logException("AsrNotificationHandler", "Can't parse 'ASR record started' message on conversation started", ex);
        }
    }

    public final void handleAsrRecordStarted(JSONObject data) {
        try {
            if (data.has("asrInfo")) {
                final JSONObject asrInfoJson = data.getJSONObject("asrInfo");
                CallAsrInfo asrInfo = asrParser.parse(asrInfoJson);
                if (asrInfo != null) {
                    listener.onAsrRecordStarted(asrInfo);
                }
            }
        } catch (JSONException ex) {
            logger.logException("AsrNotificationHandler", "Can't parse 'ASR record started' message", ex);
        }
    }

    /**
     * The payload is ignored, so any stop notification triggers the callback unconditionally.
     */
    public final void handleAsrRecordStopped(JSONObject data) {
        listener.onAsrRecordStopped();
    }
}
