/*
 * Turns successive (timestamp, packet count) samples into a rate and smooths it in a weighted
 * average with factor 0.3, read through getAverageLossRateFast. Each update compares the new
 * sample with the last stored one. reset forgets the stored sample but keeps the average, so the
 * next update starts a fresh baseline.
 */
package ru.ok.android.webrtc.stat;

import ru.ok.android.webrtc.RTCExceptionHandler;
import ru.ok.android.webrtc.RTCStatistics;
import ru.ok.android.webrtc.StatKeys;
import ru.ok.android.webrtc.stat.utils.WeightedAverage;

public class LossStats {

    /**
     * Current interface for exposing statistics
     */
    public final RTCStatistics statistics;

    public final String tag;
    public final RTCExceptionHandler exceptionHandler;

    public final WeightedAverage lossRateAverage = new WeightedAverage(0.3f);

    /**
     * -1 marks that no previous sample exists; both fields must be set for a delta to be taken.
     */
    public long lastPacketCount = -1L;
    public long lastTimestamp = -1L;

    public LossStats(String tag, RTCExceptionHandler exceptionHandler, RTCStatistics statistics) {
        this.tag = tag;
        this.exceptionHandler = exceptionHandler;
        this.statistics = statistics;
    }

    public float getAverageLossRateFast() {
        return lossRateAverage.getValue();
    }

    public void reset() {
        lastPacketCount = -1L;
        lastTimestamp = -1L;
    }

    public void update(long timestamp, long packetCount) {
        if (lastTimestamp == -1L || lastPacketCount == -1L) {
            lastTimestamp = timestamp;
            lastPacketCount = packetCount;
            // With no baseline, the whole count over the whole timestamp seeds the average, e.g.
            // 50 packets at timestamp 1000 feeds 0.05.
            lossRateAverage.update((float)packetCount / (float)timestamp);
        } else {
            long timeDelta = timestamp - lastTimestamp;
            long packetDelta = packetCount - lastPacketCount;
            // A backwards step in time or count feeds the absolute ratio, logs a drop event
            // suffixed with the tag, and keeps the old baseline.
            if(timeDelta < 0 || packetDelta < 0) {
                float fast = (float)packetCount / (float)timestamp;
                lossRateAverage.update(fast);

                statistics.log(StatKeys.app_event, "rtc.loss.drop."+tag, null);
                return;
            }
            // Equal timestamps are skipped without touching the baseline. Example: from (1000, 50)
            // to (2000, 80) feeds 30 / 1000 = 0.03.
            if (timeDelta != 0L) {
                lastTimestamp = timestamp;
                lastPacketCount = packetCount;
                lossRateAverage.update((float) packetDelta / (float) timeDelta);
            }
        }
    }
}
