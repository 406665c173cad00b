package com.vk.media.recorder.utils;

import com.vk.media.MediaUtils;

public final class VideoSizeUtils {

    private static final int MAX_SHORT_SIDE = 1080;

    private VideoSizeUtils() {
    }

    /**
     * The 16:9 output size for an input whose shorter side is [shortSide]: the width is the long
     * side and the height the short one, both even, the short side at most 1080.
     */
    public static MediaUtils.MediaSize getOutputSize(int shortSide, boolean portrait) {
        int height = Math.min(shortSide, MAX_SHORT_SIDE) & ~1;
        int width = (height * 16 / 9) & ~1;
        return new MediaUtils.MediaSize(width, height);
    }
}
