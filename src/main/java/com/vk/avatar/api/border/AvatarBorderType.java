/*
 * Defines two avatar border shapes; allTypes returns them in a new array.
 */
package com.vk.avatar.api.border;

public enum AvatarBorderType {
    CIRCLE,
    HEXAGON;

    private AvatarBorderType() {
    }

    public static final AvatarBorderType[] allTypes() {
        return new AvatarBorderType[]{CIRCLE, HEXAGON};
    }
}
