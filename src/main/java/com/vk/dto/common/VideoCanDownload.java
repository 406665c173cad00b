package com.vk.dto.common;

/** The video object's can_download: 0 nothing, 1 the video file. */
public enum VideoCanDownload {
    NONE,
    FILE;

    public static VideoCanDownload fromApi(int value) {
        return value == 1 ? FILE : NONE;
    }
}
