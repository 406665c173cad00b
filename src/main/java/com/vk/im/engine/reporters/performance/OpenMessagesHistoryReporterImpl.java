/*
 * Measures how long a message history screen takes to open, for either chats or channels, and
 * sends at most one performance event per caller-supplied key. Each lifecycle call (startSpan,
 * endSpan, stopMeasuring, setEntryPoint, markSkipped) finds or creates the TrackedEntry for its
 * key in a concurrent map. It records TimeMarks into that entry only while the entry is active and
 * the global limit holds. Ending the MESSAGES_ADAPTER_RENDER span triggers the send: handleSpan
 * claims the entry's sent flag once, counts the event, and while fewer than five events have been
 * counted, sendRenderEvent derives every duration from the recorded marks. After a send or a skip
 * an entry ignores further calls, and once the counter reaches five every call returns without
 * recording.
 */
package com.vk.im.engine.reporters.performance;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import xsna.PerformanceEventBuilder;
import xsna.TimeMark;

public final class OpenMessagesHistoryReporterImpl implements OpenMessagesHistoryReporter {

    public static final Companion Companion = new Companion(null);

    /**
     * Chooses which event key is sent: CHAT_OPEN_TO_RENDER or CHANNEL_OPEN_TO_RENDER.
     */
    public final ReporterType reporterType;

    /**
     * Counts entries whose render span was claimed for sending; it is shared across all keys and
     * compared against five by isBelowLimit and handleSpan.
     */
    public final AtomicInteger spanCounter;

    /**
     * One entry per key, shared by every lifecycle call that passes the same key.
     */
    public final ConcurrentHashMap<String, TrackedEntry> trackedEntries;


    /**
     * A start and end pair of TimeMarks for one span; startSpan marks the start and endSpan marks
     * the end.
     */
    public static final class TimeMarkMicrosecondsSpan {

        public final TimeMark start;
        public final TimeMark end;

        public TimeMarkMicrosecondsSpan() {
            this(null, null, 3, null);
        }

        public TimeMarkMicrosecondsSpan(TimeMark start, TimeMark end) {
            this.start = start;
            this.end = end;
        }

        public final TimeMark getEnd() {
            return end;
        }

        public final TimeMark getStart() {
            return start;
        }

        /**
         * Bit 1 of the mask replaces start with a new TimeMark and bit 2 replaces end, so mask 3
         * creates both fresh.
         */
        public TimeMarkMicrosecondsSpan(TimeMark start, TimeMark end, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? new TimeMark() : start, (mask & 2) != 0 ? new TimeMark() : end);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TimeMarkMicrosecondsSpan)) {
                return false;
            }
            TimeMarkMicrosecondsSpan timeMarkMicrosecondsSpan = (TimeMarkMicrosecondsSpan) obj;
            if (!Intrinsics.areEqual(this.start, timeMarkMicrosecondsSpan.start)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.end, timeMarkMicrosecondsSpan.end)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.start.hashCode() * 31 + this.end.hashCode();
        }

        @Override
        public String toString() {
            return "TimeMarkMicrosecondsSpan(start=" + this.start + ", end=" + this.end + ")";
        }
    }

    /**
     * The state recorded for one key: single measuring points, start and end spans, the entry
     * point name, and two flags that end tracking.
     */
    public static final class TrackedEntry {

        /**
         * Defaults to an EnumMap keyed by MeasuringPoint, holding at most one mark per point.
         */
        public final Map<MeasuringPoint, TimeMark> measuringPoints;

        /**
         * Defaults to a LinkedHashMap, which keeps spans in the order they were first created.
         */
        public final LinkedHashMap<Span, TimeMarkMicrosecondsSpan> spans;

        public final AtomicReference<String> entryPoint;

        /**
         * Set once, by handleSpan, when the render span ends; after that the entry is inactive.
         */
        public final AtomicBoolean isSent;

        /**
         * Set by markSkipped; it stops tracking without sending anything.
         */
        public final AtomicBoolean markedAsSkipped;

        public TrackedEntry(Map<MeasuringPoint, TimeMark> measuringPoints, LinkedHashMap<Span, TimeMarkMicrosecondsSpan> spans, AtomicReference<String> entryPoint, AtomicBoolean isSent, AtomicBoolean markedAsSkipped) {
            this.measuringPoints = measuringPoints;
            this.spans = spans;
            this.entryPoint = entryPoint;
            this.isSent = isSent;
            this.markedAsSkipped = markedAsSkipped;
        }

        public TrackedEntry(Map<MeasuringPoint, TimeMark> measuringPoints, LinkedHashMap<Span, TimeMarkMicrosecondsSpan> spans, AtomicReference<String> entryPoint, AtomicBoolean isSent, AtomicBoolean markedAsSkipped, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Each mask bit (1, 2, 4, 8, 16) defaults one field in argument order, so 31 defaults
            // all five: an empty map, an empty linked map, a null entry point and two false flags.
            this((mask & 1) != 0 ? new EnumMap(MeasuringPoint.class) : measuringPoints, (mask & 2) != 0 ? new LinkedHashMap() : spans, (mask & 4) != 0 ? new AtomicReference(null) : entryPoint, (mask & 8) != 0 ? new AtomicBoolean(false) : isSent, (mask & 16) != 0 ? new AtomicBoolean(false) : markedAsSkipped);
        }

        public final AtomicReference<String> getEntryPoint() {
            return entryPoint;
        }

        public final AtomicBoolean getIsSent() {
            return isSent;
        }

        public final AtomicBoolean getMarkedAsSkipped() {
            return markedAsSkipped;
        }

        public final Map<MeasuringPoint, TimeMark> getMeasuringPoints() {
            return measuringPoints;
        }

        /**
         * Returns null when the span was never created; otherwise it returns whatever
         * end.elapsedSince(start) gives, which may itself be null.
         */
        public final Long getSpanDuration(Span span) {
            TimeMarkMicrosecondsSpan timeMarkMicrosecondsSpan = spans.get(span);
            if (timeMarkMicrosecondsSpan != null) {
                return timeMarkMicrosecondsSpan.getEnd().elapsedSince(timeMarkMicrosecondsSpan.getStart());
            }
            return null;
        }

        public final LinkedHashMap<Span, TimeMarkMicrosecondsSpan> getSpans() {
            return spans;
        }

        /**
         * An entry stays active until it is either sent or skipped.
         */
        public final boolean isActive() {
            return !isSent.get() && !markedAsSkipped.get();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TrackedEntry)) {
                return false;
            }
            TrackedEntry trackedEntry = (TrackedEntry) obj;
            if (!Intrinsics.areEqual(this.measuringPoints, trackedEntry.measuringPoints)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.spans, trackedEntry.spans)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.entryPoint, trackedEntry.entryPoint)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.isSent, trackedEntry.isSent)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.markedAsSkipped, trackedEntry.markedAsSkipped)) {
                return false;
            }
            return true;
        }

        /**
         * Creates the mark on first request; stopMeasuring calls mark on it, so a repeated call
         * marks the same instance again.
         */
        public final TimeMark getOrCreateMeasuringPoint(MeasuringPoint measuringPoint) {
            TimeMark timeMark = measuringPoints.get(measuringPoint);
            if (timeMark == null) {
                timeMark = new TimeMark();
                measuringPoints.put(measuringPoint, timeMark);
            }
            return timeMark;
        }

        /**
         * A span created here gets both TimeMarks through mask 3, so getStart and getEnd are
         * non-null for spans made this way.
         */
        public final TimeMarkMicrosecondsSpan getOrCreateSpan(Span span) {
            TimeMarkMicrosecondsSpan timeMarkMicrosecondsSpan = spans.get(span);
            if (timeMarkMicrosecondsSpan == null) {
                TimeMarkMicrosecondsSpan createdSpan = new TimeMarkMicrosecondsSpan(null, null, 3, null);
                spans.put(span, createdSpan);
                return createdSpan;
            }
            return timeMarkMicrosecondsSpan;
        }

        @Override
        public int hashCode() {
            return (((((((this.measuringPoints.hashCode() * 31) + this.spans.hashCode()) * 31) + this.entryPoint.hashCode()) * 31) + this.isSent.hashCode()) * 31) + this.markedAsSkipped.hashCode();
        }

        @Override
        public String toString() {
            return "TrackedEntry(measuringPoints=" + this.measuringPoints + ", spans=" + this.spans + ", entryPoint=" + this.entryPoint + ", isSent=" + this.isSent + ", markedAsSkipped=" + this.markedAsSkipped + ")";
        }

        public TrackedEntry() {
            this(null, null, null, null, null, 31, null);
        }
    }

    public enum ReporterType {
        CHAT,
        CHANNEL
    }

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


    public OpenMessagesHistoryReporterImpl(ReporterType reporterType) {
        this.reporterType = reporterType;
        this.spanCounter = new AtomicInteger(0);
        this.trackedEntries = new ConcurrentHashMap();
    }

    // Reporting stops once five events have been sent
    public final boolean isBelowLimit() {
        return spanCounter.get() < 5;
    }

    /**
     * Requires an ended render span. The total runs from the REQUEST_OPEN mark to the end of
     * MESSAGES_ADAPTER_RENDER. If the render span is missing, has no end, or elapsedSince returns
     * null, nothing is sent, even though handleSpan has already set isSent and advanced the
     * counter.
     */
    public final void sendRenderEvent(TrackedEntry trackedEntry, boolean isCold) {
        TimeMark timeMark = trackedEntry.getMeasuringPoints().get(MeasuringPoint.REQUEST_OPEN);
        LinkedHashMap<Span, TimeMarkMicrosecondsSpan> spans = trackedEntry.getSpans();
        Span renderSpan = Span.MESSAGES_ADAPTER_RENDER;
        TimeMarkMicrosecondsSpan timeMarkMicrosecondsSpan = spans.get(renderSpan);
        if (timeMarkMicrosecondsSpan != null) {
            TimeMark end = timeMarkMicrosecondsSpan.getEnd();
            if (end != null) {
                Long totalDuration = end.elapsedSince(timeMark);
                if (totalDuration != null) {
                    long total = totalDuration;
                    TimeMark resumed = trackedEntry.getMeasuringPoints().get(MeasuringPoint.RESUMED);
                    // Time from the open request to RESUMED; null when RESUMED was never recorded.
                    Long resumedDuration = resumed != null ? resumed.elapsedSince(timeMark) : null;
                    Long onCreateDuration = trackedEntry.getSpanDuration(Span.ON_CREATE);
                    Long onCreateViewDuration = trackedEntry.getSpanDuration(Span.ON_CREATE_VIEW);
                    Long videoShapesDuration = trackedEntry.getSpanDuration(Span.VIDEO_MESSAGES_SHAPES_LOADING);
                    Span loadMessagesSpan = Span.LOAD_MESSAGES;
                    Long loadMessagesDuration = trackedEntry.getSpanDuration(loadMessagesSpan);
                    Long loadProfilesDuration = trackedEntry.getSpanDuration(Span.LOAD_PROFILES);
                    Long loadMutualFriendsDuration = trackedEntry.getSpanDuration(Span.LOAD_MUTUAL_FRIENDS);
                    Span buildAdapterSpan = Span.BUILD_ADAPTER_ENTRY_LIST;
                    Long buildAdapterDuration = trackedEntry.getSpanDuration(buildAdapterSpan);
                    Long renderDuration = trackedEntry.getSpanDuration(renderSpan);
                    Long loaderSpinnerDuration = trackedEntry.getSpanDuration(Span.LOADER_SPINNER);
                    // The start of LOAD_MESSAGES anchors the two derived durations below; it is
                    // null when that span was never created.
                    TimeMarkMicrosecondsSpan loadMessages = trackedEntry.getSpans().get(loadMessagesSpan);
                    TimeMark loadMessagesStart;
                    if (loadMessages != null) {
                        loadMessagesStart = loadMessages.getStart();
                    } else {
                        loadMessagesStart = null;
                    }
                    TimeMarkMicrosecondsSpan buildAdapter = trackedEntry.getSpans().get(buildAdapterSpan);
                    TimeMark buildAdapterEnd;
                    Long loadToBuildDuration;
                    // Load-to-build runs from the LOAD_MESSAGES start to the
                    // BUILD_ADAPTER_ENTRY_LIST end, and is null when the build span is missing or
                    // has no end.
                    if (buildAdapter != null && (buildAdapterEnd = buildAdapter.getEnd()) != null) {
                        loadToBuildDuration = buildAdapterEnd.elapsedSince(loadMessagesStart);
                    } else {
                        loadToBuildDuration = null;
                    }
                    // Load-to-render runs from the LOAD_MESSAGES start to the moment rendering
                    // started.
                    Long loadToRenderDuration = timeMarkMicrosecondsSpan.getStart().elapsedSince(loadMessagesStart);
                    PerformanceEventType performanceEventType;
                    // Only CHAT and CHANNEL exist, so the default branch can only be reached if a
                    // new reporter type is added without a case here.
                    switch (reporterType) {
                        case CHAT:
                            performanceEventType = PerformanceEventType.CHAT_OPEN_TO_RENDER;
                            break;
                        case CHANNEL:
                            performanceEventType = PerformanceEventType.CHANNEL_OPEN_TO_RENDER;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    String eventType = performanceEventType.getKey();
                    // The cold-start field is sent as 1 or 0. The entry point is null if
                    // setEntryPoint was never called for this key.
                    new PerformanceEventBuilder().setEventType(eventType).setTotalDuration(total).setOnCreateDuration(onCreateDuration)
                            .setOnCreateViewDuration(onCreateViewDuration).setResumedDuration(resumedDuration)
                            .setLoadMessagesDuration(loadMessagesDuration).setLoadProfilesDuration(loadProfilesDuration)
                            .setLoadMutualFriendsDuration(loadMutualFriendsDuration).setBuildAdapterDuration(buildAdapterDuration)
                            .setLoadToBuildDuration(loadToBuildDuration).setLoadToRenderDuration(loadToRenderDuration)
                            .setRenderDuration(renderDuration).setLoaderSpinnerDuration(loaderSpinnerDuration)
                            .setVideoShapesDuration(videoShapesDuration).setColdStart(isCold ? 1L : 0L)
                            .setEntryPoint(trackedEntry.getEntryPoint().get()).send();
                }
            }
        }
    }

    @Override
    public void markSkipped(String key) {
        TrackedEntry orCreateEntry;
        if (isBelowLimit() && (orCreateEntry = getOrCreateEntry(key)).isActive()) {
            AtomicBoolean markedAsSkipped = orCreateEntry.getMarkedAsSkipped();
            if (markedAsSkipped != null) {
                markedAsSkipped.compareAndSet(false, true);
            }
        }
    }

    @Override
    public void endSpan(Span span, String key) {
        TrackedEntry orCreateEntry;
        if (isBelowLimit() && (orCreateEntry = getOrCreateEntry(key)).isActive()) {
            orCreateEntry.getOrCreateSpan(span).getEnd().mark();
            handleSpan(span, orCreateEntry);
        }
    }

    @Override
    public boolean isTracking(String key) {
        // Unknown keys get an entry created as a side effect of this check.
        return isBelowLimit() && getOrCreateEntry(key).isActive();
    }

    @Override
    public void setEntryPoint(String entryPointName, String key) {
        TrackedEntry orCreateEntry;
        if (isBelowLimit() && (orCreateEntry = getOrCreateEntry(key)).isActive()) {
            AtomicReference<String> entryPoint = orCreateEntry.getEntryPoint();
            if (entryPoint != null) {
                entryPoint.set(entryPointName);
            }
        }
    }

    @Override
    public void startSpan(Span span, String key) {
        TimeMark start;
        TrackedEntry orCreateEntry;
        if (isBelowLimit() && (orCreateEntry = getOrCreateEntry(key)).isActive()) {
            TimeMarkMicrosecondsSpan orCreateSpan = orCreateEntry.getOrCreateSpan(span);
            if (orCreateSpan != null && (start = orCreateSpan.getStart()) != null) {
                start.mark();
            }
        }
    }

    @Override
    public void stopMeasuring(MeasuringPoint measuringPoint, String key) {
        if (isBelowLimit()) {
            TrackedEntry orCreateEntry = getOrCreateEntry(key);
            if (orCreateEntry.isActive()) {
                TimeMark orCreateMeasuringPoint = orCreateEntry.getOrCreateMeasuringPoint(measuringPoint);
                if (orCreateMeasuringPoint != null) {
                    orCreateMeasuringPoint.mark();
                }
            }
        }
    }

    /**
     * putIfAbsent settles a race between two creators: the thread that loses drops its new entry
     * and returns the one already stored, so every caller for a key shares one instance.
     */
    public final TrackedEntry getOrCreateEntry(String key) {
        TrackedEntry trackedEntry = trackedEntries.get(key);
        if (trackedEntry == null) {
            trackedEntry = new TrackedEntry(null, null, null, null, null, 31, null);
            TrackedEntry existingEntry = trackedEntries.putIfAbsent(key, trackedEntry);
            if (existingEntry != null) {
                return existingEntry;
            }
        }
        return trackedEntry;
    }

    /**
     * Only the end of MESSAGES_ADAPTER_RENDER leads to a send; every other span just keeps its
     * marks.
     */
    public final void handleSpan(Span span, TrackedEntry trackedEntry) {
        switch (span) {
            case MESSAGES_ADAPTER_RENDER:
                // The compareAndSet ensures one attempt per entry. getAndIncrement returns the
                // count before incrementing, so a send happens only while fewer than five were
                // claimed. For example, the first render sees 0, the counter becomes 1, and the
                // event is marked cold. The fifth sees 4, leaves the counter at 5, is not cold,
                // and from then on isBelowLimit is false.
                if (trackedEntry.getIsSent().compareAndSet(false, true) && spanCounter.getAndIncrement() < 5) {
                    sendRenderEvent(trackedEntry, spanCounter.get() == 1);
                }
                break;
            default:
                break;
        }
    }
}
