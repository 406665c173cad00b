/*
 * Video story upload: supplies the video upload-server method and the MP4 media type to
 * StoryUploadTask, which carries out the whole upload.
 */
package com.syvitix.android.upload.tasks;

import com.vk.stories.StoriesController;

/**
 * Uploads a video story (an MP4 the encoder made).
 */
public class StoryVideoUploadTask extends StoryUploadTask {

    public StoryVideoUploadTask(String path, int requestId, StoriesController.UploadRequest request) {
        super(path, requestId, request);
    }

    @Override
    String serverMethod() {
        return "stories.getVideoUploadServer";
    }

    /**
     * Sent as the media type of the multipart file part.
     */
    @Override
    String mimeType() {
        return "video/mp4";
    }
}
