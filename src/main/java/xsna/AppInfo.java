package xsna;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app as a sign-in reports it: package and version; its text form is "package/version
 * (code)".
 */
public final class AppInfo {
    public final String packageName;
    public final String versionName;
    public final long versionCode;

    private AppInfo(String packageName, String versionName, long versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public static AppInfo from(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(context.getPackageName(), info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return new AppInfo(context.getPackageName(), null, 0);
        }
    }

    /** The host of the site's own links. */
    public static String getHost() {
        return shared.VkHosts.INSTANCE.host();
    }

    @Override
    public String toString() {
        return packageName + "/" + versionName + " (" + versionCode + ")";
    }
}
