/*
 * Runs a task on the main thread after a delay, through one handler shared by every caller.
 */
package com.vk.attachpicker;

import android.os.Handler;
import android.os.Looper;

public final class AttachUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AttachUtils() {
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        HANDLER.postDelayed(runnable, delayMs);
    }
}
