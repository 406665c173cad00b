package ru.pelraro.search.assistant.common.permissions;

import java.util.List;

/**
 * Asks the screen for runtime permissions and hears back: a Request names the permissions asked
 * together, a Result tells whether one permission was granted.
 */
public interface PermissionsCallback {

    final class Request {
        private final List<String> permissions;

        public Request(List<String> permissions) {
            this.permissions = permissions;
        }

        public List<String> getPermissions() {
            return permissions;
        }
    }

    final class Result {
        private final String permission;
        private final boolean granted;

        public Result(String permission, boolean granted) {
            this.permission = permission;
            this.granted = granted;
        }

        public String getPermission() {
            return permission;
        }

        public boolean isGranted() {
            return granted;
        }
    }
}
