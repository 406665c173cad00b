package ru.pelraro.verify.core.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Verbose log of the verification core; the message is formatted with String.format when
 * arguments are given.
 */
public final class FileLog {
    private FileLog() {
    }

    public static void v(String tag, String message, Object... args) {
        Log.v(tag, args == null || args.length == 0 ? message : String.format(Locale.US, message, args));
    }
}
