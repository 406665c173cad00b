/*
 * True when an activity is finishing or already destroyed.
 */
package xsna;

import android.app.Activity;

public final class ActivityChecks {
    private ActivityChecks() {
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
