package ru.ok.android.webrtc.participant;

/**
 * A participant of a call, known by its id.
 */
public final class CallParticipant {

    public final ParticipantId participantId;

    public CallParticipant(ParticipantId participantId) {
        this.participantId = participantId;
    }

    /**
     * A participant's id: the user's id and whether it is an anonymous (guest) participant. Two ids
     * are equal when both parts are.
     */
    public static final class ParticipantId {
        public final long id;
        public final boolean isAnon;

        public ParticipantId(long id, boolean isAnon) {
            this.id = id;
            this.isAnon = isAnon;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ParticipantId)) return false;
            ParticipantId other = (ParticipantId) o;
            return id == other.id && isAnon == other.isAnon;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(id) * 31 + (isAnon ? 1 : 0);
        }

        @Override
        public String toString() {
            return (isAnon ? "a" : "u") + id;
        }
    }
}
