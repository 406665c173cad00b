/*
 * Feeds LossStats samples of a timestamp in ms and a cumulative packet count, then checks its fast
 * average, the baseline it keeps and the logged drop event. Errors are ignored, and each logged
 * event is recorded as its key and name.
 */
package ru.ok.android.webrtc.stat;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LossStatsTest {

    private final List<String> logged = new ArrayList<>();
    private final LossStats stats = new LossStats("audio", (error, tag) -> { }, (key, name, value) -> logged.add(key + " " + name));

    @Test
    public void averagesLossRatesAndLogsCounterDrops() {
        stats.update(1000, 50);          // baseline: 0.05
        stats.update(2000, 150);         // 100 packets over 1000 ms: 0.1
        // The fast average weighs the new rate by 0.3 and the previous one by 0.7: 0.03 + 0.035 =
        // 0.065.
        assertEquals(0.3f * 0.1f + 0.7f * 0.05f, stats.getAverageLossRateFast(), 1e-6);
        stats.update(2000, 300);         // same timestamp: skipped
        assertEquals(0.3f * 0.1f + 0.7f * 0.05f, stats.getAverageLossRateFast(), 1e-6);
        assertEquals(2000, stats.lastTimestamp);
        stats.update(3000, 100);         // counter went back: dropped and logged, baseline kept
        assertEquals(List.of("app_event rtc.loss.drop.audio"), logged);
        assertEquals(150, stats.lastPacketCount);
        stats.reset();
        assertEquals(-1, stats.lastTimestamp);
    }
}
