package xsna;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.syvitix.android.utils.OrientationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device's rotation for a full-screen video: callbacks hear each change as one of
 * ActivityInfo's SCREEN_ORIENTATION values, and the video may lock the host to an orientation
 * or give it back.
 */
public class VideoOrientationListener extends OrientationHelper {

    public interface Callback {
        void onOrientationChanged(int newOrientation);
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public VideoOrientationListener(Activity activity) {
        super(activity);
        addCallback((OrientationCallback) rotation -> {
            int next = toScreenOrientation(rotation);
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onOrientationChanged(next);
            }
        });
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

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Turns the screen to the orientation a full-screen ad asks for. */
    public void handleOrientation(int orientation) {
        setOrientation(orientation);
    }

    /** Requests the last requested orientation again. */
    public void refresh() {
        super.setOrientation(requestedOrientation);
    }

    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    @Override
    public void setOrientation(int orientation) {
        requestedOrientation = orientation;
        super.setOrientation(orientation);
    }
}
