/*
 * Turns the raw sensor angle from an OrientationEventListener into the nearest multiple of 90
 * degrees and notifies the callbacks only when that value changes. The listener runs only between
 * enable and disable, and enable does nothing when the sensor can't detect orientation.
 * Separately, the lock methods set the activity's requested orientation and keep a flag of whether
 * one is fixed.
 */
package com.syvitix.android.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device's rotation for a full-screen player: callbacks hear each change of the
 * screen's rotation (0, 90, 180, 270), and the player may lock the activity to one orientation
 * or give it back to the sensor.
 */
public class OrientationHelper {

    public interface OrientationCallback {
        void onOrientationChanged(int rotation);
    }

    private final Activity activity;
    private final List<OrientationCallback> callbacks = new ArrayList<>();
    private final OrientationEventListener listener;
    /**
     * -1 matches no rounded value, so the first reading after creation is always reported.
     */
    private int rotation = -1;
    private boolean locked;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn: 44 gives 0 and 46 gives 90. 350 also gives
                // 0, because 395 / 90 is 4 and the modulo wraps 4 to 0.
                int next = ((degrees + 45) / 90 % 4) * 90;
                if (next != rotation) {
                    rotation = next;
                    // Iterates over a copy, so a callback may add or remove callbacks while being
                    // notified.
                    for (OrientationCallback callback : new ArrayList<>(callbacks)) {
                        callback.onOrientationChanged(next);
                    }
                }
            }
        };
    }

    public void addCallback(OrientationCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(OrientationCallback callback) {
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
        // Hands the choice of orientation back to the system.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Asks the activity for one of ActivityInfo's orientations. */
    public void setOrientation(int orientation) {
        // Leaves locked unchanged; only the lock and unlock methods update that flag.
        activity.setRequestedOrientation(orientation);
    }
}
