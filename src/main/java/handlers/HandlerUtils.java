package handlers;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

/**
 * Work posted to the main thread, and a toolbar's menu made from its resource.
 */
public final class HandlerUtils {

    private static final Handler main = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void postDelayed(Runnable task, long delayMs) {
        main.postDelayed(task, delayMs);
    }

    public static void inflateMenu(Toolbar toolbar, int menu) {
        toolbar.inflateMenu(menu);
    }
}
