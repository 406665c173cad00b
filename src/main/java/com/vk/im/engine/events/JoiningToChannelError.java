/*
 * Enumerates five reasons why joining a channel can fail.
 */
package com.vk.im.engine.events;

public enum JoiningToChannelError {
    LIMITS,
    ACCESS_DENIED,
    CHANNEL_NOT_FOUND,
    INVALID_INVITE_LINK,
    UNKNOWN;

    /**
     * Builds a fresh array on each call, so changing it never affects later callers.
     */
    public static JoiningToChannelError[] getAll() {
        return new JoiningToChannelError[] {
                LIMITS,
                ACCESS_DENIED,
                CHANNEL_NOT_FOUND,
                INVALID_INVITE_LINK,
                UNKNOWN
        };
    }
}
