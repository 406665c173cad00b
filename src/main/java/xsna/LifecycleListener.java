package xsna;

import android.app.Activity;

/** An activity listener that also has the start and stop of the activity. */
public abstract class LifecycleListener extends ActivityLifecycleListener {
    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }
}
