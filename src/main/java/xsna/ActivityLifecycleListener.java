package xsna;

import android.app.Activity;
import android.content.res.Configuration;

/** Hears the activities of the app and the configuration of the host; each event does nothing unless overridden. */
public abstract class ActivityLifecycleListener {
    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }
}
