package xsna;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities of the app (registered as the Application's lifecycle callbacks) and tells
 * its listeners when an activity is resumed and when the last started activity stops, that is when
 * the app goes to the background.
 */
public final class AppStateTracker implements Application.ActivityLifecycleCallbacks {

    public static final AppStateTracker INSTANCE = new AppStateTracker();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AppStateListener> appStateListeners = new CopyOnWriteArrayList<>();
    private int startedActivities;
    private java.lang.ref.WeakReference<Activity> resumed = new java.lang.ref.WeakReference<>(null);

    private AppStateTracker() {
    }

    /** Follows the app's activities from its creation, when none has started yet. */
    public void register(Application app) {
        startedActivities = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Told, with the time, when the app's first activity starts and when its last one stops. */
    public void addAppStateListener(AppStateListener listener) {
        appStateListeners.addIfAbsent(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Listener listener : listeners) {
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (AppStateListener listener : appStateListeners) {
                listener.onAppOpened(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new java.lang.ref.WeakReference<>(activity);
        for (Listener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed.get() == activity) {
            resumed = new java.lang.ref.WeakReference<>(null);
        }
    }

    /** The activity in the foreground (resumed), or null while none is. */
    public Activity currentActivity() {
        return resumed.get();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onAppBackground();
            }
            for (AppStateListener listener : appStateListeners) {
                listener.onAppClosed(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Listener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    public interface AppStateListener {
        void onAppOpened(long time);

        void onAppClosed(long time);
    }

    public interface Listener {
        default void onActivityCreated(Activity activity) {
        }

        void onActivityResumed(Activity activity);

        default void onActivityDestroyed(Activity activity) {
        }

        void onAppBackground();
    }
}
