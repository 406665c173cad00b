/*
 * Enumerates the seven story camera targets. isPersonal is true only for IM and ME, and allValues
 * returns a new array of all seven in declaration order.
 */
package com.vk.dto.stories.entities;

public enum StoryCameraTarget {
    UNDEFINED,
    IM,
    ME,
    PROFILE,
    GROUP,
    VMOJI_UPLOAD,
    CLIP_FRAGMENT;

    public final boolean isUndefined() {
        return this == UNDEFINED;
    }

    public final boolean isPersonal() {
        return this == IM || this == ME;
    }

    public static final StoryCameraTarget[] allValues() {
        return new StoryCameraTarget[] {UNDEFINED, IM, ME, PROFILE, GROUP, VMOJI_UPLOAD, CLIP_FRAGMENT};
    }
}
