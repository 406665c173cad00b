package permissions;

import java.util.List;

/** Where a screen hands on the outcome of its permission request. */
public final class PermissionsCallbacks {
    private PermissionsCallbacks() {
    }

    public interface PermissionsCallback {
        void forwardPermissionsGranted(int requestCode, List<String> perms);

        void forwardPermissionsDenied(int requestCode, List<String> perms);
    }
}
