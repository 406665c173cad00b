package com.vk.im.engine.reporters.performance;

/**
 * Times the opening of a message history per caller key, from the request to open it to the
 * first render of its messages.
 */
public interface OpenMessagesHistoryReporter {
    void stopMeasuring(MeasuringPoint measuringPoint, String key);

    void startSpan(Span span, String key);

    void endSpan(Span span, String key);

    boolean isTracking(String key);

    void setEntryPoint(String entryPointName, String key);

    /**
     * The key's opening is not measured, as when the history was already on screen.
     */
    void markSkipped(String key);

    enum MeasuringPoint {
        REQUEST_OPEN,
        RESUMED
    }

    enum Span {
        ON_CREATE,
        ON_CREATE_VIEW,
        LOAD_MESSAGES,
        LOAD_PROFILES,
        LOAD_MUTUAL_FRIENDS,
        BUILD_ADAPTER_ENTRY_LIST,
        MESSAGES_ADAPTER_RENDER,
        LOADER_SPINNER,
        VIDEO_MESSAGES_SHAPES_LOADING
    }
}
