/*
 * Enumerates three causes for an engine restart; getAll builds a new array of them in declaration
 * order.
 */
package com.vk.im.engine;

public enum ImEngineRestartCause {
    CHANGE_CONFIG,
    EXPORT_CACHE,
    CLEAR_CACHE;

    public static ImEngineRestartCause[] getAll() {
        return new ImEngineRestartCause[] {
                CHANGE_CONFIG,
                EXPORT_CACHE,
                CLEAR_CACHE
        };
    }
}
