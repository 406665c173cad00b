/*
 * Wraps one call participant id in an immutable holder; getId returns the same reference the
 * constructor received.
 */
package ru.ok.android.webrtc.signaling.participant.model;

import ru.ok.android.webrtc.participant.CallParticipant;

public final class SignalingParticipant {
    public final CallParticipant.ParticipantId participantId;

    public SignalingParticipant(CallParticipant.ParticipantId participantId) {
        this.participantId = participantId;
    }

    public final CallParticipant.ParticipantId getId() {
        return this.participantId;
    }
}
