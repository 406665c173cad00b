package com.vk.core.view.fresco;

/**
 * Three-value enum; all() returns a new array in declaration order.
 */
public enum Quality {
    BEST,
    SUITABLE,
    LOWEST;

    Quality() {
    }

    public static final Quality[] all() {
        return new Quality[]{BEST, SUITABLE, LOWEST};
    }
}
