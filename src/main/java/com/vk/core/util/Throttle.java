package com.vk.core.util;

import android.os.SystemClock;

/**
 * A time window that blocks repeated actions: after start() (or reset()) isThrottled() is true
 * until the given number of milliseconds has passed. isThrottled() itself only checks.
 */
public class Throttle {

    private final long windowMs;
    private long startedAt = Long.MIN_VALUE;

    public Throttle(long windowMs) {
        this.windowMs = windowMs;
    }

    /** Opens a new window from now. */
    public void start() {
        startedAt = SystemClock.uptimeMillis();
    }

    /** Restarts the window from now, as start(). */
    public void reset() {
        start();
    }

    public boolean isThrottled() {
        return startedAt != Long.MIN_VALUE && SystemClock.uptimeMillis() - startedAt < windowMs;
    }
}
