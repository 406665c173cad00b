package com.syvitix.android.utils;

import android.os.Bundle;

/** Saves and restores the state of a screen's parts that keep one. */
public final class InstanceStateUtils {

    /** A part of a screen with state to keep across its recreation. */
    public interface Saveable {
        void onSaveInstanceState(Bundle state);

        void onRestoreInstanceState(Bundle state);
    }

    private InstanceStateUtils() {
    }

    public static void save(Bundle state, Object... parts) {
        for (Object part : parts) {
            if (part instanceof Saveable) {
                ((Saveable) part).onSaveInstanceState(state);
            }
        }
    }

    public static void restore(Bundle state, Object... parts) {
        for (Object part : parts) {
            if (part instanceof Saveable) {
                ((Saveable) part).onRestoreInstanceState(state);
            }
        }
    }
}
