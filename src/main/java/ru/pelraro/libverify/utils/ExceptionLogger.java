package ru.pelraro.libverify.utils;

/**
 * Reports a caught exception with where it happened.
 */
public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(String tag, Throwable th, String message) {
        Logger.error(tag, message, th);
    }
}
