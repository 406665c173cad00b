/*
 * Feeds JSON signalling messages to an AsrNotificationHandler built with a real AsrParser, a
 * listener that records each event as text, and a log that keeps only exception messages. The
 * first test checks that both kinds of start message and the stop message reach the listener, with
 * the initiator printed through string concatenation. The second test checks that messages with
 * missing info are dropped silently, while malformed ones are dropped and logged.
 */
package ru.ok.android.webrtc.signaling.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ok.android.webrtc.RTCLog;
import ru.ok.android.webrtc.listeners.proxy.AsrListenerProxy;
import ru.ok.android.webrtc.participant.CallParticipant;

@RunWith(RobolectricTestRunner.class)
public class AsrNotificationHandlerTest {

    private final List<String> events = new ArrayList<>();
    private final List<String> logged = new ArrayList<>();

    /**
     * log() discards its message, so only the messages passed to logException are kept.
     */
    private final AsrNotificationHandler handler = new AsrNotificationHandler(new RTCLog() {
        @Override public void log(String tag, String message) { }
        @Override public void logException(String tag, String message, Throwable error) { logged.add(message); }
    }, new AsrParser(), new AsrListenerProxy() {
        @Override public void onAsrRecordStarted(CallAsrInfo info) { events.add("started " + info.recordId + " by " + info.initiatorId); }
        @Override public void onAsrRecordStopped() { events.add("stopped"); }
    });

    @Test
    public void recordStartAndStopReachTheListener() throws Exception {
        // Without initiatorAnon the initiator prints as u7, and with initiatorAnon true it prints
        // as a8.
        handler.handleAsrRecordStarted(new JSONObject("{\"asrInfo\":{\"id\":\"r1\",\"initiatorId\":7}}"));
        handler.handleAsrOnConversationStarted(new JSONObject("{\"asrInfo\":{\"id\":\"r2\",\"initiatorId\":8,\"initiatorAnon\":true}}"));
        handler.handleAsrRecordStopped(new JSONObject());
        assertEquals(List.of("started r1 by u7", "started r2 by a8", "stopped"), events);
        // Parsing a bare info object directly gives a non-anonymous participant with id 7,
        // compared through ParticipantId's equals.
        assertEquals(new CallParticipant.ParticipantId(7, false), new AsrParser().parse(new JSONObject("{\"id\":\"x\",\"initiatorId\":7}")).initiatorId);
    }

    @Test
    public void missingOrBadInfoIsSkippedAndBadJsonLogged() throws Exception {
        // Neither a message with no asrInfo nor an info without an id reaches the listener or the
        // log.
        handler.handleAsrRecordStarted(new JSONObject("{}"));
        handler.handleAsrRecordStarted(new JSONObject("{\"asrInfo\":{\"initiatorId\":7}}"));
        assertTrue(events.isEmpty());
        assertTrue(logged.isEmpty());
        // A string in place of the info object and a non-numeric initiatorId both fail to parse.
        // Each failure is logged with a message that names its handler.
        handler.handleAsrRecordStarted(new JSONObject("{\"asrInfo\":\"text\"}"));
        handler.handleAsrOnConversationStarted(new JSONObject("{\"asrInfo\":{\"id\":\"r\",\"initiatorId\":\"nan\"}}"));
        assertEquals(List.of("Can't parse 'ASR record started' message", "Can't parse 'ASR record started' message on conversation started"), logged);
        assertTrue(events.isEmpty());
    }
}
