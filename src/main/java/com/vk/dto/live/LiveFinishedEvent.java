/*
 * An end-of-stream event with no id, text or author; obtain creates it, and setVideoFile returns
 * the same event so the two calls chain.
 */
package com.vk.dto.live;

import com.vk.dto.common.VideoFile;

/** The stream of the video has ended. */
public class LiveFinishedEvent extends LiveEventModel {
    public VideoFile videoFile;

    private LiveFinishedEvent() {
        super(0, null, null);
    }

    public static LiveFinishedEvent obtain() {
        return new LiveFinishedEvent();
    }

    public LiveFinishedEvent setVideoFile(VideoFile videoFile) {
        this.videoFile = videoFile;
        return this;
    }
}
