package xsna;

import android.os.Bundle;

/**
 * Keeps a reporter's measurement across a recreation of its screen: a screen rebuilt from saved
 * state was not opened by the user, so its measurement is dropped.
 */
public final class PerformanceReporterState {
    private static final String KEY_PREFIX = "performance_reporter_saved:";

    private PerformanceReporterState() {
    }

    private static String key(PerformanceReporter<?, ?> reporter) {
        return KEY_PREFIX + reporter.getClass().getName();
    }

    public static void save(PerformanceReporter<?, ?> reporter, Bundle outState) {
        outState.putBoolean(key(reporter), true);
    }

    public static void restore(PerformanceReporter<?, ?> reporter, Bundle savedState, String sessionId) {
        if (savedState == null || sessionId == null) return;
        if (savedState.getBoolean(key(reporter), false) && reporter.isTracking(sessionId)) {
            reporter.interrupt(sessionId);
        }
    }
}
