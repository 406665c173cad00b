/*
 * Lists the two event kinds, in declaration order, through a freshly allocated array.
 */
package com.vk.fcmerrorhandler.taostutils;

public enum EventType {
    COLD_START,
    PUSH_NOTIFICATION;

    EventType() {
    }

    public static final EventType[] allValues() {
        return new EventType[]{COLD_START, PUSH_NOTIFICATION};
    }
}
