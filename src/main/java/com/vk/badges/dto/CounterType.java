/*
 * Defines three counter kinds; allValues builds a new array of them on each call.
 */
package com.vk.badges.dto;

public enum CounterType {
    BADGE,
    TOTAL,
    FRIENDS;

    public static final CounterType[] allValues() {
        return new CounterType[]{BADGE, TOTAL, FRIENDS};
    }
}
