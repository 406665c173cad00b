package xsna;

/** Hears what a prefetching view pool does: its progress and the errors of making views. */
public interface PoolLogger {
    void logInfo(String message);

    void logError(Exception error);
}
