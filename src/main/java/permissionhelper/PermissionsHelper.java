package permissionhelper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Tells the granted permissions from the refused ones. */
public final class PermissionsHelper {
    private PermissionsHelper() {
    }

    /** A screen that hears the answer to its permission request. */
    public interface PermissionsResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions of an answer whose grant result is [granted]. */
    public static List<String> filter(String[] permissions, int[] grantResults, boolean granted) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if ((grantResults[i] == PackageManager.PERMISSION_GRANTED) == granted) {
                result.add(permissions[i]);
            }
        }
        return result;
    }
}
