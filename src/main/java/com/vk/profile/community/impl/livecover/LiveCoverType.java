/*
 * Enumerates the live cover kinds photo, video and video preview, with a builder for a new array.
 */
package com.vk.profile.community.impl.livecover;

public enum LiveCoverType {
    PHOTO,
    VIDEO,
    VIDEO_PREVIEW;

    LiveCoverType() {}

    public static final LiveCoverType[] allValues() {
        return new LiveCoverType[]{PHOTO, VIDEO, VIDEO_PREVIEW};
    }
}
