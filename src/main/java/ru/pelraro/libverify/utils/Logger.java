/*
 * Writes the library's lines to the Android log, each tag prefixed with "libverify:" so all of
 * them can be filtered together.
 */
package ru.pelraro.libverify.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Library log: messages are formatted with String.format when arguments are given.
 */
public final class Logger {
    private static final String PREFIX = "libverify:";

    private Logger() {
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        return String.format(Locale.US, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(PREFIX + tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(PREFIX + tag, format(message, args));
    }

    /**
     * Java prefers this over the varargs error when the third argument is one Throwable, so Log.e
     * gets its stack trace.
     */
    public static void error(String tag, String message, Throwable th) {
        Log.e(PREFIX + tag, message, th);
    }
}
