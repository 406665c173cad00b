/*
 * Two-value enum; getAll returns a new array holding CHAT, then CHANNEL.
 */
package com.vk.im.engine.reporters.performance;

public enum ReporterType {
    CHAT,
    CHANNEL;

    public static final ReporterType[] getAll() {
        return new ReporterType[]{CHAT, CHANNEL};
    }
}
