package com.vk.im.engine.reporters.performance;

import xsna.PerformanceReporter;
import xsna.UiMeasuringTracker;

/**
 * Measures the opening of the dialogs list, from the request to open it to the first draw of
 * its content.
 */
public interface OpenChatListReporter extends PerformanceReporter<OpenChatListReporter.MeasuringPoint, OpenChatListReporter.Span> {
    /**
     * The tracker's first draw ends the session's measurement.
     */
    void attachTracker(String sessionId, UiMeasuringTracker tracker);

    enum MeasuringPoint {
        REQUEST_OPEN,
        RESUMED,
        FOLDERS_LOADED,
        CONTENT_SHOWN
    }

    enum Span {
        ON_CREATE,
        ON_CREATE_VIEW
    }
}
