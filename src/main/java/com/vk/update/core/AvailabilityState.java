/*
 * States whether an app update is available or not available.
 */
package com.vk.update.core;

public enum AvailabilityState {
    UPDATE_AVAILABLE,
    UPDATE_NOT_AVAILABLE;

    public static final AvailabilityState[] allValues() {
        return new AvailabilityState[]{UPDATE_AVAILABLE, UPDATE_NOT_AVAILABLE};
    }
}
