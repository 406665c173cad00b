/*
 * Declares a performance reporter whose points and spans are the two nested enums below. Defaults
 * exposes one shared reporter, NO_OP, through getReporter. Each NO_OP method calls the matching
 * static in Bridge, passing itself as the reporter. Bridge then hands the call, with its arguments
 * unchanged, to PerformanceReporter.DefaultImpls. So NO_OP's behaviour rests entirely on those
 * library defaults.
 */
package com.vk.im.engine.reporters.performance;

import reporting.PerformanceReporter;

public interface HistorySyncReporter extends PerformanceReporter<HistorySyncReporter.MeasuringPoint, HistorySyncReporter.Span> {
    /**
     * Holds a reporter that only delegates to the default implementations.
     */
    Defaults DEFAULTS = Defaults.INSTANCE;

    /**
     * Holder whose INSTANCE is the only object created here; getReporter reads the static NO_OP
     * and keeps no per-instance state.
     */
    final class Defaults {
        public static final Defaults INSTANCE = new Defaults();

        /**
         * Returns the same NO_OP object on every call, so all callers share one reporter.
         */
        public final HistorySyncReporter getReporter() {
            return NO_OP;
        }

        /**
         * Anonymous reporter with no fields; each override passes this as the reporter argument,
         * so the library defaults receive NO_OP itself.
         */
        public static final HistorySyncReporter NO_OP = new HistorySyncReporter() {
            @Override
            public void beginSection(String key) {
                HistorySyncReporter.Bridge.beginSection(this, key);
            }

            @Override
            public void logValue(String key, Object value) {
                HistorySyncReporter.Bridge.logValue(this, key, value);
            }

            @Override
            public void addEvent(String key, String value) {
                HistorySyncReporter.Bridge.addEvent(this, key, value);
            }

            @Override
            public boolean isEnabled(String key) {
                // The result comes straight from DefaultImpls.isEnabled; nothing here alters it.
                return HistorySyncReporter.Bridge.isEnabled(this, key);
            }

            @Override
            public void putAttribute(String key, String value) {
                HistorySyncReporter.Bridge.putAttribute(this, key, value);
            }

            @Override
            public void reportPoint(HistorySyncReporter.MeasuringPoint point, String key, Object value) {
                HistorySyncReporter.Bridge.reportPoint(this, point, key, value);
            }

            @Override
            public void reportSpanStart(HistorySyncReporter.Span span, String key, Object value) {
                HistorySyncReporter.Bridge.reportSpanStart(this, span, key, value);
            }

            @Override
            public void reportSpanEnd(HistorySyncReporter.Span span, String key, Object value) {
                HistorySyncReporter.Bridge.reportSpanEnd(this, span, key, value);
            }
        };
    }

    /**
     * Values given to reportPoint; getAll builds a new two-element array per call, so changing it
     * does not affect other callers.
     */
    enum MeasuringPoint {
        START_SYNC,
        SYNC_CANCELED;

        public static final MeasuringPoint[] getAll() {
            return new MeasuringPoint[]{START_SYNC, SYNC_CANCELED};
        }
    }

    /**
     * Values given to reportSpanStart and reportSpanEnd; getAll also returns a fresh array each
     * call.
     */
    enum Span {
        PREPARE_LACKING_HISTORY,
        PREFETCH_HISTORY;

        public static final Span[] getAll() {
            return new Span[]{PREPARE_LACKING_HISTORY, PREFETCH_HISTORY};
        }
    }

    /**
     * Static forwarders that take the reporter as their first argument, letting NO_OP's overrides
     * reach the library defaults; each one adds no logic and returns or throws whatever
     * DefaultImpls does.
     */
    final class Bridge {
        public static boolean isEnabled(HistorySyncReporter reporter, String key) {
            return PerformanceReporter.DefaultImpls.isEnabled(reporter, key);
        }

        public static void putAttribute(HistorySyncReporter reporter, String key, String value) {
            PerformanceReporter.DefaultImpls.putAttribute(reporter, key, value);
        }

        public static void logValue(HistorySyncReporter reporter, String key, Object value) {
            PerformanceReporter.DefaultImpls.logValue(reporter, key, value);
        }

        public static void addEvent(HistorySyncReporter reporter, String key, String value) {
            PerformanceReporter.DefaultImpls.addEvent(reporter, key, value);
        }

        public static void reportPoint(HistorySyncReporter reporter, MeasuringPoint point, String key, Object value) {
            PerformanceReporter.DefaultImpls.reportPoint(reporter, point, key, value);
        }

        public static void beginSection(HistorySyncReporter reporter, String key) {
            PerformanceReporter.DefaultImpls.beginSection(reporter, key);
        }

        public static void reportSpanStart(HistorySyncReporter reporter, Span span, String key, Object value) {
            PerformanceReporter.DefaultImpls.reportSpanStart(reporter, span, key, value);
        }

        public static void reportSpanEnd(HistorySyncReporter reporter, Span span, String key, Object value) {
            PerformanceReporter.DefaultImpls.reportSpanEnd(reporter, span, key, value);
        }
    }
}
