package xsna;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread, now or after a delay, and takes back ones not yet run. */
public final class UiThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThread() {
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        HANDLER.postDelayed(task, delayMs);
    }

    public static void cancel(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
