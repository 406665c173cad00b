package com.vk.im.engine.reporters.performance;

/**
 * The kinds of performance events the messenger sends, by their key in the statistics.
 */
public enum PerformanceEventType {
    CHAT_OPEN_TO_RENDER("chat_open_to_render"),
    CHANNEL_OPEN_TO_RENDER("channel_open_to_render");

    private final String key;

    PerformanceEventType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
