/*
 * Two constants whose names also appear in ClipsBottomSheetOptions; getAll returns a new array
 * holding both.
 */
package com.vk.clips.viewer.impl.feed.view.bottomsheet;

public enum ClipsBottomSheetSideEffectOptions {
    MAKE_DUET,
    CLIPS_AUTO_SUBTITLES;

    ClipsBottomSheetSideEffectOptions() {
    }

    public static final ClipsBottomSheetSideEffectOptions[] getAll() {
        return new ClipsBottomSheetSideEffectOptions[]{MAKE_DUET, CLIPS_AUTO_SUBTITLES};
    }
}
