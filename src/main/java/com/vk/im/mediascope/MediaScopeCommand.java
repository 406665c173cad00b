/*
 * Defines three commands, START, STOP and PING; all() builds a new array of them in declaration
 * order.
 */
package com.vk.im.mediascope;

public enum MediaScopeCommand {
    START,
    STOP,
    PING;

    public static final MediaScopeCommand[] all() {
        return new MediaScopeCommand[] {
                START,
                STOP,
                PING,
        };
    }
}
