package platform;

import android.os.Build;

/**
 * Which Android release the device runs.
 */
public final class OsVersion {
    private OsVersion() {}

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
