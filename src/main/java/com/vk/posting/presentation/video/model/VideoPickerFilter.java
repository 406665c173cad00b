/*
 * Enumerates the two video picker filters, video and playlist, and builds a new array holding both
 * in declaration order.
 */
package com.vk.posting.presentation.video.model;

public enum VideoPickerFilter {
    VIDEO,
    PLAYLIST;

    VideoPickerFilter() {}

    public static final VideoPickerFilter[] allValues() {
        return new VideoPickerFilter[]{VIDEO, PLAYLIST};
    }
}
