/*
 * Tests the reporter that times opening a message history by capturing every event the performance
 * event builder emits. setUp swaps the builder's global sink for one that appends to events, and
 * tearDown restores the saved sink, so each test sees only its own events and later tests get the
 * old sink back. The open helper drives one key through the whole sequence: the request point, the
 * entry point, the load span and the render span. The tests check that this sequence sends one
 * event and stops tracking the key, and that skipped keys and the per-reporter limit hold events
 * back.
 */
package com.vk.im.engine.reporters.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vk.im.engine.reporters.performance.OpenMessagesHistoryReporter.MeasuringPoint;
import com.vk.im.engine.reporters.performance.OpenMessagesHistoryReporter.Span;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xsna.PerformanceEventBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenMessagesHistoryReporterImplTest {
    /**
     * Filled only by the sink installed in setUp; JUnit builds a new test instance for each test,
     * so it starts empty every time.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private kotlin.jvm.functions.Function1<Map<String, ?>, kotlin.Unit> savedSink;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // Raw casts carry the Kotlin function type across Java generics, which is why the method
        // suppresses unchecked warnings.
        savedSink = (kotlin.jvm.functions.Function1) PerformanceEventBuilder.getSink();
        PerformanceEventBuilder.setSink(event -> {
            events.add((Map<String, Object>) (Map<String, ?>) event);
            return kotlin.Unit.INSTANCE;
        });
    }

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() {
        PerformanceEventBuilder.setSink((kotlin.jvm.functions.Function1) savedSink);
    }

    /**
     * The calls follow the order of a real open; ending the render span is the last step, and the
     * tests show that the event is sent and tracking ends there.
     */
    private static void open(OpenMessagesHistoryReporterImpl reporter, String key) {
        reporter.stopMeasuring(MeasuringPoint.REQUEST_OPEN, key);
        reporter.setEntryPoint("list", key);
        reporter.startSpan(Span.LOAD_MESSAGES, key);
        reporter.endSpan(Span.LOAD_MESSAGES, key);
        reporter.startSpan(Span.MESSAGES_ADAPTER_RENDER, key);
        reporter.endSpan(Span.MESSAGES_ADAPTER_RENDER, key);
    }

    @Test
    public void theFirstRenderSendsOneColdChatEventAndEndsTheKey() {
        OpenMessagesHistoryReporterImpl reporter = new OpenMessagesHistoryReporterImpl(OpenMessagesHistoryReporterImpl.ReporterType.CHAT);
        open(reporter, "dialog1");
        assertFalse(reporter.isTracking("dialog1"));
        assertEquals(1, events.size());
        Map<String, Object> event = events.get(0);
        assertEquals("chat_open_to_render", event.get("event_type"));
        assertEquals("list", event.get("entry_point"));
        // The first event this reporter sends is marked cold with 1; the second open below, for
        // dialog2, is marked 0.
        assertEquals(1L, event.get("cold_start"));
        assertTrue(event.containsKey("load_messages_duration"));
        // The open helper never starts an on-create span, so the event carries no duration key for
        // it.
        assertFalse(event.containsKey("on_create_duration"));

        open(reporter, "dialog2");
        assertEquals(2, events.size());
        assertEquals(0L, events.get(1).get("cold_start"));
    }

    @Test
    public void aSkippedKeySendsNothingAndAtMostFiveEventsAreSent() {
        OpenMessagesHistoryReporterImpl reporter = new OpenMessagesHistoryReporterImpl(OpenMessagesHistoryReporterImpl.ReporterType.CHANNEL);
        // The key is marked before any point or span is recorded for it, and the full open that
        // follows then sends nothing.
        reporter.markSkipped("skipped");
        open(reporter, "skipped");
        assertTrue(events.isEmpty());

        // Seven different keys each go through a full open, yet only five events arrive, so the
        // reporter caps what it sends.
        for (int i = 0; i < 7; i++) open(reporter, "key" + i);
        assertEquals(5, events.size());
        assertEquals("channel_open_to_render", events.get(0).get("event_type"));
        // A key that no call has touched is not tracked.
        assertFalse(reporter.isTracking("fresh"));
    }
}
