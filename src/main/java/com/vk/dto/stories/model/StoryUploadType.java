/*
 * Enumerates three story upload types; allValues returns a new array of them in declaration order.
 */
package com.vk.dto.stories.model;

public enum StoryUploadType {
    PUBLISH_WITH_RECEIVERS,
    PUBLISH_NOW,
    PUBLISH_TO_DIALOG;

    public static final StoryUploadType[] allValues() {
        return new StoryUploadType[] {PUBLISH_WITH_RECEIVERS, PUBLISH_NOW, PUBLISH_TO_DIALOG};
    }
}
