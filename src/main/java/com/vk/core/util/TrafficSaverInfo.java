/*
 * Two-value enum; all() returns a new array of both values in declaration order.
 */
package com.vk.core.util;

public enum TrafficSaverInfo {
    SWITCH_OFF,
    SWITCH_ON;

    TrafficSaverInfo() {
    }

    public static final TrafficSaverInfo[] all() {
        return new TrafficSaverInfo[]{SWITCH_OFF, SWITCH_ON};
    }
}
