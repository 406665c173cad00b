/*
 * Photo story upload: supplies the photo upload-server method and the JPEG media type to
 * StoryUploadTask, which carries out the whole upload.
 */
package com.syvitix.android.upload.tasks;

import com.vk.stories.StoriesController;

/**
 * Uploads a photo story (a JPEG the editor made).
 */
public class StoryPhotoUploadTask extends StoryUploadTask {

    public StoryPhotoUploadTask(String path, int requestId, StoriesController.UploadRequest request) {
        super(path, requestId, request);
    }

    @Override
    String serverMethod() {
        return "stories.getPhotoUploadServer";
    }

    /**
     * Sent as the media type of the multipart file part.
     */
    @Override
    String mimeType() {
        return "image/jpeg";
    }
}
