package org.common.log;

import android.util.Log;

/**
 * Debug log of the native-side components, tagged by the caller.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
