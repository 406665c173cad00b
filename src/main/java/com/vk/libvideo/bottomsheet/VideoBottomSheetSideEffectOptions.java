/*
 * Five side-effect options for the video bottom sheet; allOptions returns them in declaration
 * order.
 */
package com.vk.libvideo.bottomsheet;

public enum VideoBottomSheetSideEffectOptions {
    REMOVE_FROM_OWNER,
    REMOVE_FROM_DOWNLOADABLE,
    REMOVE_FROM_ALBUM,
    MAKE_DUET,
    ADD_AS_CLIP;

    /**
     * Each call allocates a new array, so edits by one caller never reach another.
     */
    public static final VideoBottomSheetSideEffectOptions[] allOptions() {
        return new VideoBottomSheetSideEffectOptions[] {
                REMOVE_FROM_OWNER, REMOVE_FROM_DOWNLOADABLE,
                REMOVE_FROM_ALBUM, MAKE_DUET, ADD_AS_CLIP
        };
    }
}
