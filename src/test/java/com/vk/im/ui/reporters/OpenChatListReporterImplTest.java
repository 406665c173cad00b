/*
 * Drives OpenChatListReporterImpl with an injected clock (the mutable now field) and a sink that
 * collects each finished Report, so the test can read times and outcomes back directly. A session
 * opens with REQUEST_OPEN under a key. It then gathers points and spans timed from that request,
 * and it is reported once, either when CONTENT_SHOWN arrives or when interrupt is called. The last
 * test saves the reporter's state into a Bundle and checks how restore treats a null state and a
 * saved one.
 */
package com.vk.im.ui.reporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.vk.im.engine.reporters.performance.OpenChatListReporter.MeasuringPoint;
import com.vk.im.engine.reporters.performance.OpenChatListReporter.Span;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import xsna.PerformanceReporterState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenChatListReporterImplTest {
    /**
     * The reporter reads this field through the lambda below. It starts at 1000, so REQUEST_OPEN
     * is stamped 1000, and each test moves time on by assigning to it.
     */
    private long now = 1000;
    private final List<OpenChatListReporterImpl.Report> reports = new ArrayList<>();
    /**
     * The sink returns kotlin.Unit because the callback is a Kotlin function type called from
     * Java.
     */
    private final OpenChatListReporterImpl reporter = new OpenChatListReporterImpl(report -> {
        reports.add(report);
        return kotlin.Unit.INSTANCE;
    }, () -> now);

    @Test
    public void sessionEndsWhenTheContentIsShownWithTimesFromTheRequest() {
        reporter.markPoint(MeasuringPoint.REQUEST_OPEN, "s", null);
        reporter.linkTrackId("s", "track");
        now = 1010;
        reporter.startSpan(Span.ON_CREATE, "s", null);
        now = 1040;
        reporter.endSpan(Span.ON_CREATE, "s", null);
        now = 1100;
        reporter.markPoint(MeasuringPoint.CONTENT_SHOWN, "s", null);

        assertFalse(reporter.isTracking("s"));
        assertEquals(1, reports.size());
        OpenChatListReporterImpl.Report report = reports.get(0);
        assertEquals("track", report.getTrackId());
        // CONTENT_SHOWN at 1100 minus REQUEST_OPEN at 1000 gives 100, and the ON_CREATE span is
        // 1040 - 1010 = 30.
        assertEquals(Long.valueOf(100), report.getPoints().get(MeasuringPoint.CONTENT_SHOWN));
        assertEquals(Long.valueOf(30), report.getSpans().get(Span.ON_CREATE));
        assertFalse(report.getInterrupted());
    }

    @Test
    public void pointsOfAnUnknownOrFinishedSessionAreIgnored() {
        reporter.markPoint(MeasuringPoint.RESUMED, "none", null);
        assertFalse(reporter.isTracking("none"));
        assertFalse(reporter.isTracking(null));
        reporter.markPoint(MeasuringPoint.REQUEST_OPEN, "s", null);
        // interrupt reports the session at once, flagged interrupted, so the later CONTENT_SHOWN
        // finds no session to add its point to.
        reporter.interrupt("s");
        reporter.markPoint(MeasuringPoint.CONTENT_SHOWN, "s", null);
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getInterrupted());
        assertNull(reports.get(0).getPoints().get(MeasuringPoint.CONTENT_SHOWN));
    }

    @Test
    public void aScreenRecreatedFromSavedStateIsNotMeasured() {
        Bundle saved = new Bundle();
        PerformanceReporterState.save(reporter, saved);
        reporter.markPoint(MeasuringPoint.REQUEST_OPEN, "fresh", null);
        // A null saved state counts as a first creation, so the session under "fresh" stays
        // tracked.
        PerformanceReporterState.restore(reporter, null, "fresh");
        assertTrue(reporter.isTracking("fresh"));

        reporter.markPoint(MeasuringPoint.REQUEST_OPEN, "recreated", null);
        // A non-null Bundle marks a recreation even though it was saved before any session began,
        // and the session under that key is dropped.
        PerformanceReporterState.restore(reporter, saved, "recreated");
        assertFalse(reporter.isTracking("recreated"));
    }
}
