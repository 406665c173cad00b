package vigo.sdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts what is being measured right now (playing sessions, API collection, calls). When the
 * count falls back to zero the network updaters of the Vigo core are stopped.
 */
final class ActiveSessionController {
    private final AtomicInteger active = new AtomicInteger();

    void inc() {
        active.incrementAndGet();
    }

    void dec() {
        // Never below zero: an unbalanced dec must not hide the next inc.
        int now = active.updateAndGet(value -> value > 0 ? value - 1 : 0);
        if (now == 0 && config.vigo != null) {
            config.vigo.stopNetworkUpdaters();
        }
    }

    int count() {
        return active.get();
    }
}
