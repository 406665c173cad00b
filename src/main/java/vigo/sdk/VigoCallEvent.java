/*
 * An immutable record of one call event, with its time stored relative to the call's start, plus
 * its type code, gate address, NAT type, sequence id and round-trip time.
 */
package vigo.sdk;

class VigoCallEvent {
    final EventType eventType;
    final int timeOffset;
    final int gateIp;
    final byte natType;
    final int seqId;
    final short rtt;

    public VigoCallEvent(VigoCallInformation vigoCallInformation, EventType eventType, int timeSinceStart, int gateIp, byte natType, int seqId, short rtt) {
        this.eventType = eventType;
        // Offset from the call start: a start at 1000 ms and an event at 1500 ms gives 500.
        this.timeOffset = timeSinceStart - vigoCallInformation.getTimeSinceStart();
        this.gateIp = gateIp;
        this.natType = natType;
        this.seqId = seqId;
        this.rtt = rtt;
    }

    /**
     * Each constant's byte is what buildEventsBuffer writes as the event's first field.
     */
    enum EventType {
        START_AUDIO_CALL((byte) 1),
        START_VIDEO_CALL((byte) 2),
        START_VIDEO_UPLOAD((byte) 3),
        STOP_VIDEO_UPLOAD((byte) 4),
        START_VIDEO_DOWNLOAD((byte) 5),
        STOP_VIDEO_DOWNLOAD((byte) 6),
        HEARTBEAT((byte) 7),
        STOP((byte) 8);

        private final byte value;

        EventType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }
}
