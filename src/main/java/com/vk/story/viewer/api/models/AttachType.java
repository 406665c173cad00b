/*
 * Enum of three attachment kinds: photo, video or story.
 */
package com.vk.story.viewer.api.models;

public enum AttachType {
    PHOTO,
    VIDEO,
    STORY
}
