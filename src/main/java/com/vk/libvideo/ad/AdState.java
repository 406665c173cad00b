/*
 * Defines four ad states, and a static helper lists them all.
 */
package com.vk.libvideo.ad;

public enum AdState {

    NOT_INITIALIZED,
    INITIALIZING,
    READY,
    NO_AD;

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static final AdState[] allStates() {
        return new AdState[] { NOT_INITIALIZED, INITIALIZING, READY, NO_AD };
    }
}
