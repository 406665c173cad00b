package ru.ok.android.webrtc.signaling.asr;

import ru.ok.android.webrtc.participant.CallParticipant;

/**
 * A speech recognition (ASR) record of a call: its id and who started it.
 */
public final class CallAsrInfo {

    public final String recordId;
    public final CallParticipant.ParticipantId initiatorId;

    public CallAsrInfo(String recordId, CallParticipant.ParticipantId initiatorId) {
        this.recordId = recordId;
        this.initiatorId = initiatorId;
    }
}
