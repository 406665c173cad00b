package platform;

import android.os.Build;

/**
 * Which Android release the device runs.
 */
public final class OsVersion {
    private OsVersion() {}

    /** The clipboard's clip can be cleared (ClipboardManager.clearPrimaryClip, API 28). */
    public static boolean supportsClipboardClear() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
