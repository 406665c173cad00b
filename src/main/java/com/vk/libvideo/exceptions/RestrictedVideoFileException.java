/*
 * Checked exception that keeps the VideoFile passed to its constructor and sets no message or
 * cause.
 */
package com.vk.libvideo.exceptions;

import com.vk.dto.common.VideoFile;

public final class RestrictedVideoFileException extends Exception {
    private final VideoFile videoFile;

    public RestrictedVideoFileException(VideoFile vf) {
        this.videoFile = vf;
    }
}
