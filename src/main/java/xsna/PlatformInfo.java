package xsna;

import android.os.Build;

/** What the platform the app runs on is. */
public final class PlatformInfo {

    /** The API level of the running system. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private PlatformInfo() {
    }
}
