/*
 * Holds a wanted orientation that reaches the activity only through apply while enabled; disable
 * gives back what the activity requested at construction.
 */
package xsna;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** The requested orientation of the activity while a video screen is shown, given back when it closes. */
public class OrientationController {
    private final Activity activity;
    private final int initial;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean enabled;

    public OrientationController(Activity activity) {
        this.activity = activity;
        // Read once here, so disable restores the orientation in force before this controller
        // existed.
        this.initial = activity.getRequestedOrientation();
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        activity.setRequestedOrientation(initial);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void reset() {
        // Touches only the stored value; the activity sees unspecified at the next apply.
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public void apply() {
        if (enabled) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
