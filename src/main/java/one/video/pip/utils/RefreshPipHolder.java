/*
 * Holds one process-wide picture-in-picture refresh flag in a static field, read and written
 * through the shared instance. Loading the class registers a process lifecycle observer that
 * resets the flag whenever the app stops.
 */
package one.video.pip.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public final class RefreshPipHolder {

    public static final RefreshPipHolder instance = new RefreshPipHolder();

    public static boolean needsRefresh = false;

    static {
        // Runs once, when the class is first used; Lifecycle.addObserver must be called on the
        // main thread, so the class should first be touched there.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    public final void setNeedsRefresh(boolean needsRefresh) {
        // The instance setter writes the static field, so every caller shares the same flag.
        RefreshPipHolder.needsRefresh = needsRefresh;
    }

    public final boolean getNeedsRefresh() {
        return needsRefresh;
    }

    public static final class AppLifecycleListener implements DefaultLifecycleObserver {

        // Clears the flag when the app goes to the background.
        @Override
        public void onStop(LifecycleOwner lifecycleOwner) {
            RefreshPipHolder.instance.setNeedsRefresh(false);
        }
    }
}
