/*
 * Multi-window mode exists from Android 7.0 (API 24) on.
 */
package xsna;

import android.os.Build;

public final class OsVersions {
    private OsVersions() {
    }

    public static boolean supportsMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
