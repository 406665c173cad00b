/*
 * Wraps a list of granted permissions in a bridge event and turns Android permission strings into
 * the short names held by the nested enum. The constructor fixes every base-event argument except
 * the request id. The converter reached through Permission.Companion keeps each matching Android
 * permission in input order and drops the rest.
 */
package com.vk.superapp.browser.utils;

import java.util.ArrayList;
import java.util.List;

import shared.BridgeEvent;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VkUiPermissionGranted extends BridgeEvent {
    public VkUiPermissionGranted(long requestId, List<String> list) {
        // Only the request id reaches the base event from the caller; the other three base
        // arguments are the same for every instance.
        super(requestId, "", null, null);
        this.permissions = list;
    }

    public final List<String> permissions;

    public final List<String> getPermissions() {
        return this.permissions;
    }

    public enum Permission {
        LOCATION("location"),
        CAMERA("camera"),
        STORAGE("storage"),
        AUDIO("audio"),
        PUSH_NOTIFICATIONS("push_notifications");

        private final String permissionName;
        /**
         * The marker constructor only delegates to the no-argument one, so both ways of building
         * the converter behave the same.
         */
        public static final PermissionConverter Companion = new PermissionConverter(null);

        Permission(String str) {
            this.permissionName = str;
        }

        public final String getPermissionName() {
            return this.permissionName;
        }

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static final Permission[] allValues() {
            return new Permission[]{LOCATION, CAMERA, STORAGE, AUDIO, PUSH_NOTIFICATIONS};
        }

        public static final class PermissionConverter {
            public PermissionConverter() {
            }

            public PermissionConverter(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Example: [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] gives ["storage",
             * "storage", "camera"], so duplicates are kept. An empty list gives an empty list, and
             * a null element throws NullPointerException from the string switch.
             */
            public final ArrayList<String> toPermissionNames(List<String> list) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (String str : list) {
                    // Android permissions without a matching permission name are skipped
                    switch (str) {
                        case "android.permission.READ_EXTERNAL_STORAGE":
                            arrayList.add(Permission.STORAGE.getPermissionName());
                            break;
                        case "android.permission.CAMERA":
                            arrayList.add(Permission.CAMERA.getPermissionName());
                            break;
                        case "android.permission.WRITE_EXTERNAL_STORAGE":
                            arrayList.add(Permission.STORAGE.getPermissionName());
                            break;
                        case "android.permission.RECORD_AUDIO":
                            arrayList.add(Permission.AUDIO.getPermissionName());
                            break;
                        case "android.permission.POST_NOTIFICATIONS":
                            arrayList.add(Permission.PUSH_NOTIFICATIONS.getPermissionName());
                            break;
                        // Only fine location maps to "location"; any other location permission
                        // falls to default and is dropped.
                        case "android.permission.ACCESS_FINE_LOCATION":
                            arrayList.add(Permission.LOCATION.getPermissionName());
                            break;
                        default:
                            break;
                    }
                }
                return arrayList;
            }
        }

    }
}
