package xsna;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device's rotation for a full-screen video: callbacks hear each change as one of
 * ActivityInfo's SCREEN_ORIENTATION values, and the video may lock the host to an orientation
 * or give it back.
 */
public class VideoOrientationListener {

    public interface Callback {
        void onOrientationChanged(int newOrientation);
    }

    private final Activity activity;
    private final List<Callback> callbacks = new ArrayList<>();
    private final OrientationEventListener listener;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean locked;

    public VideoOrientationListener(Activity activity) {
        this.activity = activity;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    dispatch(toScreenOrientation(degrees));
                }
            }
        };
    }

    /** 0 degrees is portrait, 90 reverse landscape, 180 reverse portrait, 270 landscape. */
    static int toScreenOrientation(int degrees) {
        switch ((degrees + 45) / 90 % 4) {
            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case 3:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    void dispatch(int next) {
        if (next != orientation) {
            orientation = next;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onOrientationChanged(next);
            }
        }
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void enable() {
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disable() {
        listener.disable();
    }

    public boolean isLocked() {
        return locked;
    }

    public void lockLandscape() {
        locked = true;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void lockPortrait() {
        locked = true;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void unlock() {
        locked = false;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    /** Asks the host for one of ActivityInfo's orientations. */
    public void setOrientation(int orientation) {
        requestedOrientation = orientation;
        activity.setRequestedOrientation(orientation);
    }
}
