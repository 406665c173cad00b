package xsna;

import android.app.Activity;

import java.util.WeakHashMap;

/** The dialog navigator of each activity, made on first use and dropped with the activity. */
public final class Navigators {
    private static final WeakHashMap<Activity, Navigator> NAVIGATORS = new WeakHashMap<>();

    private Navigators() {
    }

    public static Navigator from(Activity activity) {
        if (activity == null) {
            return null;
        }
        Navigator navigator = NAVIGATORS.get(activity);
        if (navigator == null) {
            navigator = new Navigator();
            NAVIGATORS.put(activity, navigator);
        }
        return navigator;
    }
}
