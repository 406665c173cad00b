/*
 * Callers hand an ActivityLifecycleCallbacks to registerCallbacks on an ActivityLifecycle, usually
 * DEFAULT, which wraps it in an AppStateTracker listener; events then flow from the tracker
 * through that listener to the callbacks.
 */
package xsna;

import android.app.Activity;

/** Tells its callbacks when an activity is created or destroyed and when the app goes to the background; DEFAULT follows the app's activities through AppStateTracker. */
public abstract class ActivityLifecycle {

    public interface ActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onAppBackground();
    }

    /**
     * Each registerCallbacks call adds its own listener to the tracker, so registering the same
     * callbacks twice delivers each event twice; resumed events are dropped because the callbacks
     * have no method for them.
     */
    public static final ActivityLifecycle DEFAULT = new ActivityLifecycle() {
        @Override
        public void registerCallbacks(ActivityLifecycleCallbacks callbacks) {
            AppStateTracker.INSTANCE.addListener(new AppStateTracker.Listener() {
                @Override
                public void onActivityCreated(Activity activity) {
                    callbacks.onActivityCreated(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    callbacks.onActivityDestroyed(activity);
                }

                @Override
                public void onAppBackground() {
                    callbacks.onAppBackground();
                }
            });
        }
    };

    public abstract void registerCallbacks(ActivityLifecycleCallbacks callbacks);
}
