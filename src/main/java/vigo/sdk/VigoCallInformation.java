/*
 * Keeps per-call data and serializes it into tagged binary buffers. The constructor fixes the
 * session id, callee, wall-clock timestamp, time-zone offset and elapsed-time start, and
 * buildBinaryBuffer writes the first four under tag 8. buildEventsBuffer drains the events queued
 * in callEvents under tag 9 and counts them, so getNextEventNumber keeps rising across drains. The
 * STUN, NAT, timer and camera fields are plain state that is set from outside.
 */
package vigo.sdk;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import vigo.sdk.stun.NatType;

class VigoCallInformation {

    private final int timeSinceStart;//elapsedRealtime at call start, in milliseconds

    private final String sessionId;
    private final long timestamp;
    private final short timezone;
    private final String callee;

    String stunIp;
    int stunIntIp = -1;
    int stunPort;
    ScheduledFuture rttMeasurementTimer;
    NatType natType = NatType.NAT_UNDEFINED;

    /**
     * A thread-safe queue that buildEventsBuffer empties each time it runs.
     */
    LinkedBlockingQueue<VigoCallEvent> callEvents = new LinkedBlockingQueue<>();
    ScheduledFuture eventsSender;

    boolean terminate = false;

    AtomicBoolean isCameraOnUplink = new AtomicBoolean(false);
    AtomicBoolean isCameraOnDownlink = new AtomicBoolean(false);

    private int sequenceOffset = 0;

    VigoCallInformation(String sessionId, String callee) {
        this.sessionId = sessionId;
        this.callee = callee;
        timestamp = System.currentTimeMillis();
        // Offset in minutes at the call's timestamp: +3 hours is 10800000 ms, which gives 180.
        timezone = (short) (Calendar.getInstance().getTimeZone().getOffset(timestamp)/60000);
        // Narrowed to int; VigoCallEvent subtracts this from an event's time to get its offset.
        timeSinceStart = (int) SystemClock.elapsedRealtime();
    }

    void setNatType(NatType natType) {
        this.natType = natType;
    }

    int getTimeSinceStart() {
        return timeSinceStart;
    }

    VigoBinaryBuffer buildBinaryBuffer() {
        VigoBinaryBuffer vigoBinaryBufferOut = VigoBinaryBuffer.getObject();
        vigoBinaryBufferOut.setTag((short) 8);
        Log.d("sessionId", sessionId);
        Log.d("timestamp", String.valueOf(timestamp));
        Log.d("timezone", String.valueOf(timezone));
        Log.d("callee", callee);
        Log.d("natType", String.valueOf(natType));

        // The field order sessionId, timestamp, timezone, callee is the record layout under tag 8.
        vigoBinaryBufferOut.addStringToBuffer(sessionId).addLongToBuffer(timestamp).addShortToBuffer(timezone).addStringToBuffer(callee);
        vigoBinaryBufferOut.updateLength().end();

        return vigoBinaryBufferOut;
    }

    VigoBinaryBuffer buildEventsBuffer() {
        VigoBinaryBuffer vigoBinaryBufferOut = VigoBinaryBuffer.getObject();
        vigoBinaryBufferOut.setTag((short) 9);

        // Writes each event as type byte, offset, gate IP, NAT byte, seq id and rtt, polling until
        // the queue is empty.
        while(callEvents.size() > 0) {
            // Counts drained events so that numbering continues after the queue empties.
            sequenceOffset++;
            VigoCallEvent callEvent = callEvents.poll();
            vigoBinaryBufferOut.addByteToBuffer(callEvent.eventType.getValue())
                    .addIntToBuffer(callEvent.timeOffset)
                    .addIntToBuffer(callEvent.gateIp)
                    .addByteToBuffer(callEvent.natType)
                    .addIntToBuffer(callEvent.seqId)
                    .addShortToBuffer(callEvent.rtt);
        }

        vigoBinaryBufferOut.updateLength().end();

        return vigoBinaryBufferOut;
    }

    int getNextEventNumber() {
        // Drained plus queued events: after 3 drained and 2 queued, the next number is 5, and the
        // very first event gets 0.
        return callEvents.size() + sequenceOffset;
    }
}
