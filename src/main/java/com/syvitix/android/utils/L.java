package com.syvitix.android.utils;

import android.util.Log;

/**
 * The app's log: each call logs its arguments under the app's tag; a Throwable among them is
 * logged with its stack trace.
 */
public final class L {

    private static final String TAG = "vk";

    private L() {
    }

    public static void d(Object... args) {
        log(Log.DEBUG, args);
    }

    public static void e(Object... args) {
        log(Log.ERROR, args);
    }

    private static void log(int priority, Object... args) {
        StringBuilder sb = new StringBuilder();
        Throwable error = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                error = (Throwable) arg;
                continue;
            }
            if (sb.length() > 0) sb.append(' ');
            sb.append(arg);
        }
        if (error != null) {
            sb.append('\n').append(Log.getStackTraceString(error));
        }
        Log.println(priority, TAG, sb.toString());
    }
}
