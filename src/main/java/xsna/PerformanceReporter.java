package xsna;

/**
 * A reporter that measures one kind of screen opening per session id: measuring points mark
 * single moments, spans are started and ended.
 */
public interface PerformanceReporter<P extends Enum<P>, S extends Enum<S>> {
    void markPoint(P point, String sessionId, String extra);

    void startSpan(S span, String sessionId, String extra);

    void endSpan(S span, String sessionId, String extra);

    /**
     * Whether the session is still being measured: started, neither finished nor interrupted.
     */
    boolean isTracking(String sessionId);

    void interrupt(String sessionId);

    void linkTrackId(String sessionId, String trackId);

    /**
     * The calls with defaults: bit 4 of the mask leaves {@code extra} at null.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static <P extends Enum<P>, S extends Enum<S>> void markPoint(PerformanceReporter<P, S> reporter, P point, String sessionId, String extra, int mask, Object marker) {
            reporter.markPoint(point, sessionId, (mask & 4) != 0 ? null : extra);
        }

        public static <P extends Enum<P>, S extends Enum<S>> void startSpan(PerformanceReporter<P, S> reporter, S span, String sessionId, String extra, int mask, Object marker) {
            reporter.startSpan(span, sessionId, (mask & 4) != 0 ? null : extra);
        }

        public static <P extends Enum<P>, S extends Enum<S>> void endSpan(PerformanceReporter<P, S> reporter, S span, String sessionId, String extra, int mask, Object marker) {
            reporter.endSpan(span, sessionId, (mask & 4) != 0 ? null : extra);
        }
    }
}
